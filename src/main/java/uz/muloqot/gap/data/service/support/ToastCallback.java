package uz.muloqot.gap.data.service.support;

import android.content.Context;
import android.widget.Toast;

/**
 * An ApiCallback whose fail and error show its string resource as a toast.
 */
public abstract class ToastCallback<T> extends ApiCallback<T> {

    private final Context context;
    private final int messageResId;

    public ToastCallback(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    @Override
    protected void fail() {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void error() {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
    }
}
