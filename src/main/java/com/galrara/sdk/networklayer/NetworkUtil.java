package com.galrara.sdk.networklayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrara.sdk.R;
import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.sso.SSOUtil;
import com.galrara.sdk.utils.ApiCallListener;
import com.galrara.sdk.utils.SharedPrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkUtil {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Gets a new token for the stored LOGIN_USER_ID, stores it as LOGIN_USER_TOKEN and in the
     * account, then calls listener.onResponse with the user the server answered; listener.onFailure
     * when the server refuses or cannot be reached.
     *
     * @param context      an Activity when isShowProgress is true.
     * @param isShowProgress shows a progress dialog while the call runs.
     */
    public static void callReAuthenticationAPI(Context context, final ApiCallListener listener, boolean isShowProgress) {
        final SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context);
        final ProgressDialog progressDialog = isShowProgress
                ? ProgressDialog.show(context, null, context.getString(R.string.Please_Wait)) : null;
        ApiClient.getApiInterface(context).reAuthenticate(sharedPrefUtil.getString("LOGIN_USER_ID")).enqueue(new Callback<LoginUserDO>() {
            @Override
            public void onResponse(Call<LoginUserDO> call, Response<LoginUserDO> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    String token = response.body().getTokenId();
                    sharedPrefUtil.setString("LOGIN_USER_TOKEN", token);
                    SSOUtil.get().updateToken(token);
                    listener.onResponse(response.body());
                } else {
                    listener.onFailure("Re-authentication failed: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginUserDO> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                listener.onFailure(t);
            }
        });
    }
}
