/*
 * Builds two Retrofit services on first use and routes every request through one of them. Each
 * public method takes its call from the backend service, or for payments from the gateway service,
 * and passes it to send. send enqueues the call with a CustomResponse callback and reduces every
 * outcome to one String for the listener: the body on success, or errorJson text on an HTTP error
 * or a transport failure. The two service fields are shared by all callers for the life of the
 * process.
 */
package com.velvaro.utils;

import android.content.Context;

import com.velvaro.api.CustomResponse;
import com.velvaro.api.VelvaroRetroApiInterface;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's calls to its backend and to the payment gateway. Each sends the already encrypted
 * request text and hands the raw reply body to the listener; a failed call reaches the listener
 * as the backend's plain error JSON, {"status":100000,"message":...}.
 */
public class HttpTasks {

    private static String TAG = "HttpTasks";

    /**
     * Success and failure arrive the same way, as text, so the listener tells them apart only from
     * the text's content.
     */
    public interface HttpResponseListener {
        void onHttpResponse(String response);
    }

    /**
     * Filled once by backend() and gateway(); both are static synchronized, so they lock on the
     * class and concurrent first calls build a single service each.
     */
    private static VelvaroRetroApiInterface backend;
    private static VelvaroRetroApiInterface gateway;

    /**
     * The scalars converter makes request bodies and replies plain strings, and both timeouts are
     * 60 seconds. Retrofit rejects a base URL whose path does not end in a slash.
     */
    private static VelvaroRetroApiInterface api(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(VelvaroRetroApiInterface.class);
    }

    private static synchronized VelvaroRetroApiInterface backend() {
        if (backend == null) {
            // Only the first call builds the service; later calls reuse it together with its
            // OkHttp client.
            backend = api(Constants.Api.BASE_URL);
        }
        return backend;
    }

    private static synchronized VelvaroRetroApiInterface gateway() {
        if (gateway == null) {
            // The gateway service has its own OkHttp client and uses PAYMENT_ENDPOINT as its base
            // URL.
            gateway = api(Constants.Api.PAYMENT_ENDPOINT);
        }
        return gateway;
    }

    /**
     * JSONObject.quote escapes quotes and backslashes, so a message such as say "hi" becomes "say
     * \"hi\"" and the reply stays valid JSON.
     */
    static String errorJson(String message) {
        return "{\"status\":" + Constants.ResponseCode.FAIL + ",\"message\":" + JSONObject.quote(message) + "}";
    }

    /**
     * enqueue runs the request off the calling thread. On Android, Retrofit delivers the callback
     * on the main thread.
     */
    private static void send(Context context, Call<String> call, final HttpResponseListener listener) {
        call.enqueue(new CustomResponse<String>(context) {
            @Override
            public void onCustomSuccess(Call<String> call, Response<String> response) {
                // The body is passed on without parsing, so any decoding or decryption is up to
                // the listener.
                listener.onHttpResponse(response.body());
            }

            @Override
            public void onCustomFailed(Call<String> call, Response<String> response) {
                // The status code goes into the text: a 500 reply gives "Unable to reach the
                // server (500). Please try again."
                listener.onHttpResponse(errorJson("Unable to reach the server (" + response.code() + "). Please try again."));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The base class handles the failure first, and then the listener still receives
                // an error reply.
                super.onFailure(call, t);
                listener.onHttpResponse(errorJson("Unable to reach the server. Please check your connection and try again."));
            }
        });
    }

    public static void login(Context context, String data, HttpResponseListener listener) {
        send(context, backend().login(data), listener);
    }

    public static void getProjects(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getProjects(data), listener);
    }

    public static void getPlots(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getPlots(data), listener);
    }

    public static void getLands(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getLands(data), listener);
    }

    /** The place search goes to the lands path; its apicall tells the backend what is asked. */
    public static void searchLand(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getLands(data), listener);
    }

    public static void enQuire(Context context, String data, HttpResponseListener listener) {
        send(context, backend().enQuire(data), listener);
    }

    public static void processPayment(Context context, String data, HttpResponseListener listener) {
        // Only this call uses the gateway service; every other method goes to BASE_URL.
        send(context, gateway().processPayment(data), listener);
    }

    public static void getApartments(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getApartments(data), listener);
    }

    public static void getProjectsByAgent(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getProjectsByAgent(data), listener);
    }

    public static void getApartmentsByAgent(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getApartmentsByAgent(data), listener);
    }

    public static void getPlotsByAgent(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getPlotsByAgent(data), listener);
    }

    public static void getLandsByAgents(Context context, String data, HttpResponseListener listener) {
        send(context, backend().getLandsByAgents(data), listener);
    }
}
