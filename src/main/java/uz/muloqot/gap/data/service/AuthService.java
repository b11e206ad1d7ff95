/*
 * Declares Retrofit endpoints under /mobile/account for sending a verification code,
 * authenticating, logging in, registering and extending, and under /api/profile for reading and
 * updating the profile. auth, login, register and extend each yield an AccessToken, while profile
 * and update yield a Profile. Every endpoint comes in pairs on one path: a blocking form returning
 * the JSend envelope and a callback form returning void.
 */
package uz.muloqot.gap.data.service;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

import uz.muloqot.gap.data.model.AccessToken;
import uz.muloqot.gap.data.model.AuthInfo;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.PhoneLoginInfo;
import uz.muloqot.gap.data.model.PhoneVerificationData;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.model.UserInfo;
import uz.muloqot.gap.data.service.support.ApiCallback;

@SuppressWarnings("UnusedDeclaration")
public interface AuthService {
  /**
   * The blocking form is raw-typed while the callback form is typed to String, so only the
   * callback sees the payload's type.
   */
  @POST("/mobile/account/code")
  JSend sendVerificationCode(@Body PhoneLoginInfo loginInfo);

  @POST("/mobile/account/code")
  void sendVerificationCode(@Body PhoneLoginInfo loginInfo, ApiCallback<String> callback);

  @POST("/mobile/account/auth")
  JSend<AccessToken> auth(@Body PhoneVerificationData verificationData);

  @POST("/mobile/account/auth")
  void auth(@Body PhoneVerificationData verificationData, ApiCallback<AccessToken> callback);

  @POST("/mobile/account/login")
  JSend<AccessToken> login(@Body AuthInfo authInfo);

  @POST("/mobile/account/login")
  void login(@Body AuthInfo authInfo, ApiCallback<AccessToken> callback);

  @POST("/mobile/account/create")
  JSend<AccessToken> register(@Body UserInfo userInfo);

  @POST("/mobile/account/create")
  void register(@Body UserInfo userInfo, ApiCallback<AccessToken> callback);

  /**
   * Only an empty request is sent here, since both extend forms take no body.
   */
  @POST("/mobile/account/extend")
  JSend<AccessToken> extend();

  @POST("/mobile/account/extend")
  void extend(ApiCallback<AccessToken> callback);

  @GET("/api/profile/get")
  JSend<Profile> profile();

  @GET("/api/profile/get")
  void profile(ApiCallback<Profile> callback);

  @POST("/api/profile/update")
  JSend<Profile> update(@Body Profile profile);

  @POST("/api/profile/update")
  void update(@Body Profile profile, ApiCallback<Profile> callback);
}
