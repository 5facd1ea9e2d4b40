/*
 * Sends a user's phone number and id to the sync endpoint of the shared Retrofit client,
 * asynchronously and only when AppUtils reports the device online; neither callback acts on the
 * result.
 */
package com.fenlebex.pmf.common;

import com.fenlebex.pmf.models.SyncNewUserModel;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonFunctions {
    public static void SyncNewUserApiModel(String phoneNumber, String userId)
    {
        // Strips spaces, hyphens and parentheses, e.g. "(555) 012-3456" becomes "5550123456";
        // phoneNumber must not be null.
        final String phNo= phoneNumber.replaceAll(" ","").replaceAll("-","").replaceAll("\\(","").replaceAll("\\)","");
        if (AppUtils.isOnline()) {
            Call<SyncNewUserModel> call = ApiClient
                    .getRestService().syncNewUserModel(phNo,userId);
            call.enqueue(new Callback<SyncNewUserModel>() {
                @Override
                public void onResponse(Call<SyncNewUserModel> call, Response<SyncNewUserModel> response) {

                }

                @Override
                public void onFailure(Call<SyncNewUserModel> call, Throwable t) {

                }
            });
        }
    }
}
