/*
 * Shows one land plot: its image slideshow and a details card, with call, message and location
 * actions that are gated on whether the finder's fee has been paid. onCreate builds one request
 * map from the intent's land and the saved session, and getPlot sends it encrypted, decrypts the
 * reply, and fills a two-item list (images first, then the land) that MyAdapter renders. The same
 * map is reused by the retry button and by the payment broadcast receiver, so every reload repeats
 * the first request. The receiver is registered in onCreate and onResume and unregistered once in
 * onDestroy.
 */
package com.velvaro.activities.views.lands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.GsonBuilder;
import com.velvaro.R;
import com.velvaro.activities.views.FullScreenMapActivity;
import com.velvaro.activities.views.ImagesActivity;
import com.velvaro.adapters.ImageSlideAdapter;
import com.velvaro.dialog.PaymentDialog;
import com.velvaro.model.BasicModel;
import com.velvaro.model.FileModel;
import com.velvaro.model.ImageFile;
import com.velvaro.model.Land;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.slideshow.PageIndicator;
import com.velvaro.utils.Constants;
import com.velvaro.utils.CurrencyFormat;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PageChangeListener;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlotActivity extends AppCompatActivity {

  /**
   * Shows the adapter's items in a grid whose span lookup gives every item the full width.
   */
  RecyclerView recyclerView;

  private static String TAG = "PlotActivity";

  /**
   * Shared with MyAdapter by reference: the adapter keeps this same list object, so clearing or
   * adding here changes what the adapter reports.
   */
  ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();


  ProgressBar progress;
  LinearLayout errorLayout;
  TextView error;

  Button retry;

  PrefsManager prefsManager;

  FloatingActionButton add;

  /**
   * Read from the "lands" intent extra; getPlot appends it as the second list item and it supplies
   * the ids for the request.
   */
  Land land;

  /**
   * When true, the add button is shown whatever the admin flag says, and the call and message
   * icons on the land card are hidden.
   */
  boolean isAgent = false;

  /**
   * Request parameters built once in onCreate; later calls to getPlot from retry and from the
   * payment receiver send the same session, plot id and land id.
   */
  HashMap<String, String> hashMap = new HashMap<>();

  /**
   * Toggles the error panel and sets the add button's visibility to match the user's role.
   */
  private void showError(boolean show, String errorMsg) {

    // Views are looked up again and the retry listener is reattached on every call; the listener
    // object is replaced each time.
    errorLayout = findViewById(R.id.error_layout);
    error = findViewById(R.id.error);
    retry = findViewById(R.id.retry);

    // Retry hides the panel first, then reloads with the shared request map; getPlot shows the
    // progress bar again.
    retry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showError(false, "");
        getPlot(hashMap);
      }
    });


    // With show false the message is cleared as well as hidden, so a later showError(true, ...)
    // always writes its own text.
    errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    error.setText(show ? errorMsg : "");
    // Admins lose the add button while an error is shown and get it back when the error clears.
    if (prefsManager.isAdmin()) {
      if (show) {
        add.hide();
      } else {
        add.show();
      }
    }

    // This check runs last, so it overrides the admin branch: agents always see the button, and
    // users who are neither admin nor agent never do.
    if(isAgent){
      add.show();
    }else if (!prefsManager.isAdmin()) {
      add.hide();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // handle arrow click here
    if (item.getItemId() == android.R.id.home) {
      // Treats the action bar's up arrow like the system back button.
      onBackPressed();
      return true;
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plots);

    prefsManager = new PrefsManager(this);

    LogCS.i(TAG, "Plot details");

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    recyclerView = findViewById(R.id.recycler_view);

    progress = findViewById(R.id.progress);
    progress.setVisibility(View.VISIBLE);

    // Precondition: the intent must carry the "lands" extra; land.plotId and land.landId are read
    // below with no null check.
    if (getIntent().hasExtra("lands")) {
      land = getIntent().getParcelableExtra("lands");
    }

    // Defaults to false when the extra is missing.
    if(getIntent().hasExtra("isAgent")){
      isAgent = getIntent().getBooleanExtra("isAgent", false);
    }

    // The session comes from the saved preferences, so a reload sends whatever session was stored
    // when the activity was created.
    hashMap.put("session", prefsManager.getSession());
    hashMap.put("apicall", "get_plot_images");
    hashMap.put("plotid", land.plotId);
    hashMap.put("landid", land.landId);



    // The action bar title uses the land number, matching the title on the details card.
    setTitle("Plot No: " + land.landNumber);

    // Listens for the in-app "onPayment" broadcast so a successful payment reloads the plot; the
    // receiver is not exported to other apps.
    ContextCompat.registerReceiver(this, paymentReceiver, new IntentFilter("onPayment"),
        ContextCompat.RECEIVER_NOT_EXPORTED);

    // Hidden until the role checks below decide; only the admin branch attaches a click listener
    // that opens ImagesActivity for this land.
    add = findViewById(R.id.add_image);
    add.hide();

    if (prefsManager.isAdmin()) {
      add.show();

      add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startActivity(new Intent(getApplicationContext(),
              ImagesActivity.class).putExtra("lands", PlotActivity.this.land));
        }
      });
    }

    // Same role rule as the end of showError: agent first, otherwise hidden for non-admins.
    if(isAgent){
      add.show();
    }else if (!prefsManager.isAdmin()) {
      add.hide();
    }

    LogCS.i(TAG, "isAgent " + isAgent);

    // Resets the error panel and runs the role rule once more before the first load.
    showError(false, "");

    // The load is asynchronous; the list is filled later, in the response callback.
    getPlot(hashMap);

    // Runs before any response can arrive, so the list is normally still empty here.
    if (!recyclerViewItems.isEmpty()) {
      recyclerViewItems.clear();
    }

  }


  /**
   * Sends the request map encrypted, then decrypts and parses the reply and rebuilds the list and
   * adapter; errors from a bad reply go to showError.
   */
  private void getPlot(HashMap<String, String> hashMap) {

    progress.setVisibility(View.VISIBLE);

    // Gson turns the map into a flat JSON object of string keys and values.
    GsonBuilder gsonBuilder = new GsonBuilder();
    String requestJson = gsonBuilder.create().toJson(hashMap);

    // A fresh random string per request; the encryption key is derived from it, and its Base64
    // form is sent after the ciphertext so the server can derive the same key.
    String randomString = Utils.getRandomString();
    String encryptionKey = Utils.getRandomKeyString(randomString);
    String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

    try {
      String encryptedData = Utils._encrypt(requestJson, encryptionKey);
      byte[] keyd = Base64.decode(encodedRandomString, Base64.DEFAULT);
      String keydStri = new String(keyd);
      Utils.getRandomKeyString(keydStri);
      // Wire format: ciphertext, a colon, then the Base64 random string.
      String param = encryptedData + ":" + encodedRandomString;

      // The callback updates views directly; progress is hidden as soon as any response arrives.
      HttpTasks.getPlots(this, param, new HttpTasks.HttpResponseListener() {
        @Override
        public void onHttpResponse(String response) {

          progress.setVisibility(View.GONE);

          LogCS.i(TAG, "Response " + response);


          try {
            // A reply that already parses as JSON is a plain status reply; only FAIL shows an
            // error, and other statuses leave the screen unchanged.
            if (Tools.isJSONValid(response)) {
              JSONObject jsonObject = new JSONObject(response);
              int status = jsonObject.getInt("status");

              // The server's own message text is shown in the error panel.
              if (status == Constants.ResponseCode.FAIL) {
                showError(true, jsonObject.getString("message"));
              }
            } else {

              // An encrypted reply uses the same format as the request: token 0 is the ciphertext
              // and token 1 is the Base64 random string used to derive the response key.
              String[] stringTokens = response.split(":");
              String encrypted = stringTokens[0];
              String encodedResponseRandomString = stringTokens[1];
              byte[] randomBytes = Base64.decode(encodedResponseRandomString, Base64.DEFAULT);
              // The key is rebuilt with the same derivation as on the request side, from the
              // decoded random string.
              String responseKey = Utils.getRandomKeyString(new String(randomBytes));
              String decrypted = Utils._decrypt(encrypted, responseKey);
              // Logs everything before the last brace; this block only logs and changes nothing
              // that follows.
              if (decrypted != null && decrypted.length() > 0) {
                int jsonPos = decrypted.lastIndexOf("}");
                if (jsonPos != -1) {
                  String jsonString = decrypted.substring(0, jsonPos);

                  LogCS.i(TAG, jsonString);

                }
              }

              // Trims anything after the last closing brace and puts the brace back. For example,
              // "{"a":1}xx" has its last brace at index 6, substring gives "{"a":1" and appending
              // gives "{"a":1}". A null result, or one with no brace, throws here and ends in the
              // outer catch's generic error.
              int jsonPos = decrypted.lastIndexOf("}");
              decrypted = decrypted.substring(0, jsonPos);
              decrypted += "}";
              LogCS.i(TAG, "jSon\t " + decrypted);
              JSONObject jsonObject = new JSONObject(decrypted);

              // The branch is chosen by the "message" field; a reply without it throws and shows
              // the generic error.
              String message = jsonObject.getString("message");

              if (message.equals("success")) {
                // "landimages" is read only on success.
                JSONArray jsonArray = jsonObject.getJSONArray("landimages");


                ArrayList<FileModel> fileModels = new ArrayList<>();
                // Each array entry adds six images, from landimage1 through landimage6, so two
                // entries give twelve slides; a missing key throws and shows the generic error.
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject images = jsonArray.getJSONObject(i);

                  fileModels.add(new FileModel(images.getString("landimage1")));
                  fileModels.add(new FileModel(images.getString("landimage2")));
                  fileModels.add(new FileModel(images.getString("landimage3")));
                  fileModels.add(new FileModel(images.getString("landimage4")));
                  fileModels.add(new FileModel(images.getString("landimage5")));
                  fileModels.add(new FileModel(images.getString("landimage6")));

                }
                // Clearing first means a reload (retry or payment) replaces the items instead of
                // adding to them.
                recyclerViewItems.clear();
                recyclerViewItems.add(new ImageFile(fileModels));




                // Order matters: the image slider is position 0 and the land card is position 1.
                if (land != null) {
                  recyclerViewItems.add(land);
                }

                // A new adapter is created on every load; it holds this same list object.
                MyAdapter myAdapter = new MyAdapter(recyclerViewItems);

                recyclerView.setAdapter(myAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(PlotActivity.this, 2);

                try {
                  // Two columns, but every position gets span 2, so each item fills the full
                  // width.
                  gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                      myAdapter.getItemViewType(position);
                      return 2;
                    }
                  });

                  recyclerView.setLayoutManager(gridLayoutManager);
                }catch (Exception e){
                  LogCS.i(TAG, Log.getStackTraceString(e));
                }
                // The layout manager is set inside the try; if that fails, the failure is only
                // logged and the adapter stays attached.
                recyclerView.setItemAnimator(new DefaultItemAnimator());

              } else if (!jsonObject.equals("relogin") && !jsonObject.equals("invalid api call")) {
                if (jsonObject.equals("unauthorised")) {
                  showError(true, "An error has occurred while processing your request. " +
                      "Please try loading the project details again.");
                } else {
                  showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                }
              }


            }
          } catch (Exception e) {
            // Any parse or decrypt failure ends here: it is logged and the generic message is
            // shown with the retry button.
            LogCS.i(TAG, Log.getStackTraceString(e));
            showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
          }


        }
      });
    } catch (Exception e) {
      // An exception while building or sending the request is only logged; the progress bar stays
      // visible and no error panel is shown.
      progress.setVisibility(View.VISIBLE);
      LogCS.i(TAG, Log.getStackTraceString(e));
      e.printStackTrace();
    }
  }


  /**
   * Reports the user's interest in a land (with "call" or "sms") to the server, along with the
   * user's contact details, location and the owner's details; the reply is only logged and no view
   * changes.
   */
  private void sendCommunication(String callOrMsg, final Land land) {

    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("name", prefsManager.getUserName());
    hashMap.put("phonenumber", prefsManager.getPhoneNumber());
    hashMap.put("email", prefsManager.getUserInfo().user_email);
    hashMap.put("offer", "offer");
    hashMap.put("callorsms", callOrMsg);
    // Index 0 is sent as latitude and index 1 as longitude.
    hashMap.put("latitude", String.valueOf(prefsManager.getMyLocationCoordinates()[0]));
    hashMap.put("longitude", String.valueOf(prefsManager.getMyLocationCoordinates()[1]));
    hashMap.put("session", prefsManager.getSession());
    hashMap.put("landid", land.landId);
    hashMap.put("amount", land.amount);
    hashMap.put("ownername", land.owner);
    hashMap.put("ownerphone", land.phoneNumber);
    hashMap.put("owneremail", land.email);
    // This API name selects the interest endpoint on the server; the request is encrypted and
    // framed the same way as in getPlot.
    hashMap.put("apicall", "interested_land");

    GsonBuilder gsonBuilder = new GsonBuilder();
    String requestJson = gsonBuilder.create().toJson(hashMap);

    String randomString = Utils.getRandomString();
    String encryptionKey = Utils.getRandomKeyString(randomString);
    String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

    try {
      String encryptedData = Utils._encrypt(requestJson, encryptionKey);
      byte[] keyd = Base64.decode(encodedRandomString, Base64.DEFAULT);
      String keydStri = new String(keyd);
      Utils.getRandomKeyString(keydStri);
      String param = encryptedData + ":" + encodedRandomString;

      // The send happens in the background; the click handlers that call this method go on to
      // dial, message or pay without waiting for it.
      HttpTasks.enQuire(PlotActivity.this, param, new HttpTasks.HttpResponseListener() {
        @Override
        public void onHttpResponse(String response) {
          LogCS.i(TAG, response);

          // A plain JSON reply here is treated as a failure and only logged.
          if (Tools.isJSONValid(response)) {
            LogCS.i(TAG, "Unable to send communication");
          } else {

            try {
              // Same reply format and decryption as in getPlot; a malformed reply throws and is
              // caught and logged below.
              String[] stringTokens = response.split(":");
              String encrypted = stringTokens[0];
              String encodedResponseRandomString = stringTokens[1];
              byte[] randomBytes = Base64.decode(encodedResponseRandomString, Base64.DEFAULT);
              String responseKey = Utils.getRandomKeyString(new String(randomBytes));
              String decryptedString = Utils._decrypt(encrypted, responseKey);
              if (decryptedString.length() > 0) {
                int jsonPos = decryptedString.lastIndexOf("}");
                if (jsonPos != -1) {
                  String jsonString = decryptedString.substring(0, jsonPos);

                  LogCS.i(TAG, jsonString);

                }
              }

              // Same trimming as in getPlot: everything after the last brace is dropped and a
              // single brace is appended.
              int lastBrace = decryptedString.lastIndexOf("}");
              decryptedString = decryptedString.substring(0, lastBrace);
              decryptedString += "}";

              JSONObject jsonObject = new JSONObject(decryptedString);
              String message = jsonObject.getString("message");
              LogCS.i(TAG, jsonObject.toString());
              // Success or failure is only logged; the user is not told either way.
              if (message.equals("success")) {
                LogCS.i(TAG, "Successful");
              } else {
                LogCS.i(TAG, "Failed");
              }
            } catch (Exception e) {
              LogCS.i(TAG, Log.getStackTraceString(e));
              e.printStackTrace();
            }

          }

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Renders the activity's list with one holder type per item class and runs the auto-advancing
   * image slider. One Handler and one Runnable per adapter drive the slider, and they are replaced
   * each time runnable is called.
   */
  class MyAdapter extends RecyclerView.Adapter {

    /**
     * Declared but not assigned anywhere in this adapter.
     */
    private GoogleMap mMap;
    /**
     * Shared flag: the touch handler sets it while dragging, onDestroy sets it to stop the slider,
     * and the runnable reposts itself only while it is false.
     */
    boolean stopSliding = false;
    private Runnable animateViewPager;
    private Handler handler;
    /**
     * After the user lifts a finger, the first automatic advance waits 10 seconds; after that, the
     * slider steps every 5 seconds.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    private static final long ANIM_VIEWPAGER_DELAY = 5000;

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int LAND_ITEM = 1, BASIC_INFO = 2, IMAGE_ITEM = 3;

    /**
     * The same list instance the activity owns, not a copy.
     */
    List<RecyclerViewItem> recyclerViewItems;

    MyAdapter(List<RecyclerViewItem> recyclerViewItems) {
      this.recyclerViewItems = recyclerViewItems;
    }

    /**
     * Caches the land card's text views and the call, message and location icons.
     */
    class LandHolder extends RecyclerView.ViewHolder {

      View mapView;
      TextView location;
      TextView title;
      TextView amount;
      TextView description;

      ImageView locationIcon, call, message;

      public LandHolder(View itemView) {
        super(itemView);
        location = itemView.findViewById(R.id.location);
        title = itemView.findViewById(R.id.title);
        amount = itemView.findViewById(R.id.amount);
        description = itemView.findViewById(R.id.description);
        locationIcon = itemView.findViewById(R.id.location_icon);
        message = itemView.findViewById(R.id.message);
        call = itemView.findViewById(R.id.call);

      }
    }

    /**
     * Inflates a layout for the three known types; any other type leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder = null;

      LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      if (viewType == IMAGE_ITEM) {
        View view = inflater.inflate(R.layout.list_item_images, parent, false);
        viewHolder = new ImageHolder(view);
        return viewHolder;
      } else if (viewType == LAND_ITEM) {
        View view = inflater.inflate(R.layout.list_item_land, parent, false);
        viewHolder = new LandHolder(view);
        return viewHolder;
      } else if (viewType == BASIC_INFO) {
        View view = inflater.inflate(R.layout.list_item_basic, parent, false);
        viewHolder = new BasicHolder(view);
        return viewHolder;
      }

      // Reached only for a type that is not one of the three constants.
      return viewHolder;
    }

    /**
     * Binds the item by its holder class; the cast to the model class relies on getItemViewType
     * having chosen the matching holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);

      // Holders are kept out of recycling, so listeners and slider state set here are never
      // carried over to another position.
      holder.setIsRecyclable(false);

      // BasicModel items are not added by getPlot, so this branch is used only if some other code
      // adds them to the list.
      if (holder instanceof BasicHolder) {
        BasicHolder basicHolder = (BasicHolder) holder;
        BasicModel basicModel = (BasicModel) recyclerViewItem;
        basicHolder.title.setText(basicModel.getText());
        // Header rows hide the icon and style the title as bold 18-size text in the primary color.
        if (basicModel.isHeader()) {
          LogCS.i(TAG, "is header");
          basicHolder.icon.setVisibility(View.INVISIBLE);
          basicHolder.textDesc.setVisibility(View.VISIBLE);
          basicHolder.title.setTextSize(18);
          basicHolder.title.setTypeface(basicHolder.textDesc.getTypeface(), Typeface.BOLD);
          basicHolder.title.setTextColor(ContextCompat.getColor(PlotActivity.this, R.color.colorPrimary));
        } else {
          // Non-header rows style the description and show the icon only when it is not -1.
          basicHolder.textDesc.setTextSize(16);
          basicHolder.textDesc.setTypeface(basicHolder.textDesc.getTypeface(), Typeface.NORMAL);
          basicHolder.textDesc.setTextColor(ContextCompat.getColor(PlotActivity.this, R.color.primary_text));
          basicHolder.textDesc.setText(basicModel.getDescription());
          if (basicModel.getIcon() != -1) {
            basicHolder.icon.setImageResource(basicModel.getIcon());
          } else {
            basicHolder.icon.setVisibility(View.INVISIBLE);
          }

          // A row with no description hides its title.
          if (basicModel.getDescription() == null) {
            basicHolder.title.setVisibility(View.GONE);
          }
        }
      } else if (holder instanceof LandHolder) {

        // Finals are needed because the click listeners below capture the holder and land.
        final LandHolder landHolder = (LandHolder) holder;
        final Land land = (Land) recyclerViewItem;

        // Agents see no call or message icons, and the listeners below are not attached for them.
        if (isAgent) {
          landHolder.call.setVisibility(View.GONE);
          landHolder.message.setVisibility(View.GONE);
        } else {
          landHolder.call.setVisibility(View.VISIBLE);
          landHolder.message.setVisibility(View.VISIBLE);

          // The location icon also sends the enquiry as "call" before checking anything, so it is
          // sent even when no phone number is set.
          landHolder.locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendCommunication("call", land);

              // With no caretaker phone, the user only sees an error; no dialog opens and nothing
              // starts.
              if (land.careTakerPhone == null) {
                Utils.showError(PlotActivity.this, "No phone number has been supplied for this property.");
                return;
              }

              // hasPaid 0 opens the payment dialog with the finder's fee and account number; 1
              // opens the full-screen map. Any other value does nothing.
              if (land.hasPaid == 0) {
                PaymentDialog.startDialog(PlotActivity.this, land.findersFee, land.accountNumber);
              } else if (land.hasPaid == 1) {
                // Latitude and longitude are parsed from strings; a non-numeric value throws
                // NumberFormatException inside the click.
                startActivity(new Intent(getApplicationContext(),
                        FullScreenMapActivity.class)
                        .putExtra("latitude", Double.parseDouble(land.latitude))
                        .putExtra("longitude", Double.parseDouble(land.longitude))
                        .putExtra("location", land.location)
                );
              }
            }
          });

          // Same gate as the location icon, but the paid path dials the caretaker.
          landHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendCommunication("call", land);

              if (land.careTakerPhone == null) {
                Utils.showError(PlotActivity.this, "No phone number has been supplied for this property.");
                return;
              }

              if (land.hasPaid == 0) {
                PaymentDialog.startDialog(PlotActivity.this, land.findersFee, land.accountNumber);
              } else if (land.hasPaid == 1) {
                // Dials the caretaker's number, not the owner's.
                startActivity(Utils.callIntent(land.careTakerPhone));
              }
            }
          });

          // Reports "sms" instead of "call"; the paid path opens a message to the caretaker.
          landHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendCommunication("sms", land);

              if (land.careTakerPhone == null) {
                Utils.showError(PlotActivity.this, "No phone number has been supplied for this property.");
                return;
              }

              if (land.hasPaid == 0) {
                PaymentDialog.startDialog(PlotActivity.this, land.findersFee, land.accountNumber);
              } else if (land.hasPaid == 1) {
                startActivity(Utils.smsIntent(land.careTakerPhone));
              }
            }
          });
        }

        landHolder.title.setText("Plot No: " + land.landNumber);


        landHolder.description.setText(land.description);

        // A null amount shows as zero; a non-numeric string throws NumberFormatException while
        // binding.
        String amountText = land.amount;
        double amount = amountText == null ? 0 : Double.parseDouble(amountText);
        landHolder.amount.setText(CurrencyFormat.formatCurrency(amount));
        landHolder.location.setText(land.location);

        // Initialises the Maps library with this activity before any map is used.
        MapsInitializer.initialize(PlotActivity.this);


      } else if (holder instanceof ImageHolder) {

        // The slider holder reads the image list built by getPlot, six entries per array item.
        final ImageHolder sliderHolder = (ImageHolder) holder;

        final ImageFile imageFile = (ImageFile) recyclerViewItem;
        ArrayList<FileModel> images = imageFile.images;


        // Each view gets its own PageChangeListener instance; the counter listener is added
        // separately below.
        sliderHolder.mIndicator.setOnPageChangeListener(new PageChangeListener());
        sliderHolder.mViewPager.setOnPageChangeListener(new PageChangeListener());


        // The listener is set even when images is null, but it acts on ACTION_UP only when there
        // are images.
        sliderHolder.mViewPager.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            // Disallow ScrollView to intercept touch events.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Only move and up are handled; other actions just fall through to return false.
            switch (motionEvent.getAction()) {
              // The first move event cancels the pending advance; the check on stopSliding keeps
              // later moves from doing it again.
              case MotionEvent.ACTION_MOVE:
                // Pause auto-sliding while the user drags.
                if (handler != null && !stopSliding) {
                  stopSliding = true;
                  handler.removeCallbacks(animateViewPager);
                }
                break;
              // Rebuilds the runnable for this pager and waits the longer 10-second delay before
              // the next automatic advance.
              case MotionEvent.ACTION_UP:
                // Resume auto-sliding after the user lets go.
                if (images != null) {
                  stopSliding = false;
                  runnable(sliderHolder.mViewPager, images.size());
                  handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                }
                break;
            }

            // Returning false lets the ViewPager process the touch itself, so manual swiping still
            // works.
            return false;
          }
        });

          // Setup runs once per bind; since holders are not recycled, each slider is set up only
          // once.
          if (images != null) {
            sliderHolder.mViewPager.setAdapter(new ImageSlideAdapter(PlotActivity.this, images, false));
            // Keeps up to six pages on each side of the current one, which covers one set of six
            // images.
            sliderHolder.mViewPager.setOffscreenPageLimit(6);
            sliderHolder.mIndicator.setViewPager(sliderHolder.mViewPager);

            // Creates the Handler and the Runnable; it must run before postDelayed, because
            // handler is null until then.
            runnable(sliderHolder.mViewPager, images.size());

            // Start auto-sliding
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);

            // Added in addition to the PageChangeListener set above; it only updates the counter.
            sliderHolder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The denominator is fixed at 6, so page 0 shows "1/6" whatever the list size.
                sliderHolder.count.setText((position + 1) + "/" + 6);
              }

              @Override
              public void onPageSelected(int i) {

              }

              @Override
              public void onPageScrollStateChanged(int i) {

              }
            });
          }

        }


    }


    /**
     * Replaces the slider's Runnable: any pending advance on the old handler is removed first,
     * then a new Handler is made.
     */
    private void runnable(final ViewPager mViewPager, final int size) {
      if (handler != null) handler.removeCallbacks(animateViewPager);
      handler = new Handler();
      animateViewPager = new Runnable() {
        public void run() {
          if (!stopSliding) {
            // Wraps from the last page to the first without animation. With size 6, page 5 goes to
            // 0; any other page moves one step forward with smooth scrolling.
            if (mViewPager.getCurrentItem() == size - 1) {
              mViewPager.setCurrentItem(0);
            } else {
              mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            // Reposts itself every 5 seconds; once stopSliding is true, the next run neither
            // advances nor reposts, which ends the loop.
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
          }
        }
      };
    }

    /**
     * Chooses the view type from the item's runtime class, checking Land first.
     */
    @Override
    public int getItemViewType(int position) {
      RecyclerViewItem object = recyclerViewItems.get(position);
      if (object instanceof Land) {
        return LAND_ITEM;
      } else if (object instanceof BasicModel) {
        return BASIC_INFO;
      } else if (object instanceof ImageFile) {
        return IMAGE_ITEM;
      }
      // An unknown item class gets the base adapter's default type, which onCreateViewHolder does
      // not handle.
      return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
      return recyclerViewItems.size();
    }

    /**
     * Row holder for BasicModel items: a title, a description and an optional icon.
     */
    class BasicHolder extends RecyclerView.ViewHolder {

      TextView title;
      TextView textDesc;
      ImageView icon;

      public BasicHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.text);
        textDesc = itemView.findViewById(R.id.text_desc);
        icon = itemView.findViewById(R.id.icon);
      }
    }

    /**
     * Holds the ViewPager, its page indicator and the "n/6" counter.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

      private ViewPager mViewPager;
      TextView count;
      PageIndicator mIndicator;

      public ImageHolder(View itemView) {
        super(itemView);
        mViewPager = itemView.findViewById(R.id.view_pager);
        mIndicator = itemView.findViewById(R.id.indicator);
        count = itemView.findViewById(R.id.count);
      }
    }

  }

  /**
   * Handles the in-app "onPayment" broadcast and reloads the plot with the shared request map when
   * the status extra equals SUCCESS.
   */
  BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      ContextCompat.registerReceiver(PlotActivity.this, paymentReceiver, new IntentFilter("onPayment"),
          ContextCompat.RECEIVER_NOT_EXPORTED);
      // The presence check uses the literal "Status", while the value is read with
      // Constants.Extras.STATUS; when the status key is missing, it defaults to 0.
      if (intent.hasExtra("Status")) {
        if (intent.getIntExtra(Constants.Extras.STATUS, 0) == Constants.SUCCESS) {
          getPlot(hashMap);
        }
      }
    }
  };

  /**
   * Registers the payment receiver each time the activity comes to the foreground.
   */
  @Override
  protected void onResume() {
    super.onResume();
    ContextCompat.registerReceiver(this, paymentReceiver, new IntentFilter("onPayment"),
        ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  /**
   * Stops the slider and unregisters the payment receiver.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Setting the flag makes the next scheduled run end without reposting; a run already queued
    // still executes once.
    if (recyclerView.getAdapter() instanceof MyAdapter) {
      ((MyAdapter) recyclerView.getAdapter()).stopSliding = true;
    }
    // Called once, while the receiver is registered in onCreate, in onResume and again in
    // onReceive.
    unregisterReceiver(paymentReceiver);
  }
}
