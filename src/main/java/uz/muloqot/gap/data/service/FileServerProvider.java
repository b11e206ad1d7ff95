/*
 * Builds a FileServer client on demand. get asks MetaService for file server access and, on
 * success, creates a Retrofit adapter aimed at the returned provider URL. Every request then
 * carries the returned access token in the Authorization header, and JSON is mapped with
 * lower-case underscore field names. Each call fetches access again and builds a new adapter, and
 * a failed access reply yields null, which callers must check for.
 */
package uz.muloqot.gap.data.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import uz.muloqot.gap.data.model.FileServerAccess;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.util.GapLog;

public class FileServerProvider implements Provider<FileServer> {
  private final MetaService metaService;

  @Inject
  public FileServerProvider(MetaService metaService) {
    this.metaService = metaService;
  }

  @Override
  public FileServer get() {
    final JSend<FileServerAccess> access = metaService.getFileServerAccess();
    if (!access.isSuccess()) return null;
    GapLog.i("***", access.toString());

    // Example: a Java field accessToken is read and written as access_token.
    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    return new RestAdapter.Builder()
        .setServer(access.data.provider)
        .setRequestInterceptor(new RequestInterceptor() {
          @Override
          public void intercept(RequestFacade requestFacade) {
            // The token is captured from this one access reply, so it stays fixed for the life of
            // the returned client.
            requestFacade.addHeader("Authorization", access.data.accessToken);
          }
        })
        .setConverter(new GsonConverter(gson))
        // Headers carry the access token, so they are kept out of the log
        .setLogLevel(RestAdapter.LogLevel.BASIC)
        .setLog(new RestAdapter.Log() {
          @Override
          public void log(String message) {
            GapLog.i("***RETROFIT***", message);
          }
        })
        .build()
        .create(FileServer.class);
  }
}
