/*
 * Stand-in for the Places SDK's com.google.android.libraries.places.widget.AutocompleteSupportFragment
 * (an androidx Fragment): Google's Places servers can't be reached here. Its view is a search box,
 * the EditText the app finds as R.id.places_autocomplete_search_input; when the user presses the
 * keyboard's action or Enter, the typed name is looked up with Android's Geocoder and the first
 * match is handed to the app's PlaceSelectionListener (onError when nothing is found).
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    /** Status code of a search that found nothing or could not be run. */
    private static final int STATUS_NOT_FOUND = 1;

    private static final int MAX_RESULTS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Place.Field> placeFields = Arrays.asList(Place.Field.values());
    private CharSequence hint;
    private String country;
    private PlaceSelectionListener listener;
    private EditText input;
    private Geocoder geocoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        geocoder = new Geocoder(context);
        input = new EditText(context);
        int id = context.getResources().getIdentifier("places_autocomplete_search_input", "id",
                context.getPackageName());
        if (id != 0) {
            input.setId(id);
        }
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(hint);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (enter || actionId != EditorInfo.IME_NULL) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // The root takes the fragment's own id, so the search box sits inside it.
        FrameLayout root = new FrameLayout(context);
        root.addView(input, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) {
            input.setHint(hint);
        }
    }

    /** Only places in this country (ISO code) are chosen. */
    public void setCountry(String country) {
        this.country = country;
    }

    /** Geocoder takes only a hard box, not a preference, so the bias is not applied. */
    public void setLocationBias(RectangularBounds bounds) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(final String name) {
        if (name.isEmpty() || geocoder == null) {
            return;
        }
        if (!Geocoder.isPresent()) {
            fail("No geocoder on this device");
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            choose(name, addresses);
                        }
                    });
                }

                @Override
                public void onError(final String errorMessage) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(errorMessage);
                        }
                    });
                }
            });
        } else {
            try {
                choose(name, geocoder.getFromLocationName(name, MAX_RESULTS));
            } catch (IOException e) {
                fail(e.getMessage());
            }
        }
    }

    private void choose(String name, List<Address> addresses) {
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude() && inCountry(address)) {
                    select(name, address);
                    return;
                }
            }
        }
        fail("No place found for \"" + name + "\"");
    }

    private boolean inCountry(Address address) {
        // An address with no country code is kept, so a match whose country is unknown can still
        // be chosen when a country is set.
        return country == null || address.getCountryCode() == null
                || country.equalsIgnoreCase(address.getCountryCode());
    }

    private void select(String typed, Address address) {
        String name = address.getFeatureName() != null ? address.getFeatureName() : typed;
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        // The id is the coordinates to six decimals, for example 48.858370,2.294481. Locale.US
        // keeps the decimal mark a dot. The Places SDK hands back opaque place ids instead.
        String id = String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude);
        Place place = new Place(
                placeFields.contains(Place.Field.ID) ? id : null,
                placeFields.contains(Place.Field.NAME) ? name : null,
                placeFields.contains(Place.Field.LAT_LNG) ? latLng : null);
        if (input != null) {
            input.setText(name);
        }
        if (listener != null) {
            listener.onPlaceSelected(place);
        }
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onError(new Status(STATUS_NOT_FOUND, message));
        }
    }
}
