package uz.muloqot.gap.data.service.support;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uz.muloqot.gap.data.model.JSend;

/**
 * A Retrofit callback of a JSend envelope: calls success, fail or error by the envelope's status,
 * error on a RetrofitError, and complete after each.
 */
public abstract class ApiCallback<T> implements Callback<JSend<T>> {

    protected JSend<T> jSend;

    @Override
    public void success(JSend<T> jSend, Response response) {
        this.jSend = jSend;
        T data = jSend == null ? null : jSend.data;
        if (jSend != null && jSend.isSuccess()) {
            success(data);
        } else if (jSend != null && jSend.isFail()) {
            fail();
        } else {
            error();
        }
        complete(data);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        error();
        complete(null);
    }

    protected abstract void success(T data);

    protected abstract void fail();

    protected abstract void error();

    protected void complete(T data) {
    }
}
