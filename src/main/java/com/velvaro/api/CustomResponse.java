/*
 * Turns a Retrofit callback into a success or failure hook: onResponse picks one by the body's
 * type, and transport errors reaching onFailure are only logged. Subclasses override whichever of
 * the empty hooks they need.
 */
package com.velvaro.api;

import android.content.Context;

import com.velvaro.utils.LogCS;

import retrofit2.Call;
import retrofit2.Response;

public abstract class CustomResponse<T> implements CustomResponseListener<T> {

    private static String TAG = "CustomResponse";
    private Context context;

    public CustomResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onCustomSuccess(Call<T> call, Response<T> response) {

    }

    @Override
    public void onCustomFailed(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogCS.i(TAG, t.getMessage());
    }

    /**
     * Called when we get any server response
     * @param call
     * @param response
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // An unsuccessful HTTP response has a null body, so it fails this test and goes to
        // onCustomFailed.
        if(response.body() instanceof String){
            onCustomSuccess(call, response);
        }else {
            onCustomFailed(call, response);
        }
    }
}
