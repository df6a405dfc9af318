package com.galrara.sdk.networklayer;

import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.beans.PlaysetInfoApiDO;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The API server's calls. The authorization value is "Bearer " and the user's token.
 */
public interface ApiInterface {

    @POST("users/{userId}/playsets")
    Call<ResponseBody> createPlayset(@Header("Authorization") String authorization, @Path("userId") String userId,
                                     @Body PlaysetInfoApiDO playsetInfoApiDO);

    @GET("parents/{parentId}/lostcharacters")
    Call<List<LostCharacterDO>> getLostCharacters(@Header("Authorization") String authorization,
                                                  @Path("parentId") String parentId);

    @POST("parents/{parentId}/lostcharacters")
    Call<ResponseBody> sendLostCharacters(@Header("Authorization") String authorization,
                                          @Path("parentId") String parentId, @Body List<String> lostCharacterIds);

    /**
     * Issues a new token for the user; the answer carries it as tokenId.
     */
    @POST("users/{userId}/token")
    Call<LoginUserDO> reAuthenticate(@Path("userId") String userId);
}
