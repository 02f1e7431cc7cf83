package com.velvaro.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvaro.R;
import com.velvaro.fragments.ApartmentListingFragment;
import com.velvaro.fragments.LandListingFragment;
import com.velvaro.fragments.ProjectsListingFragment;
import com.velvaro.utils.Constants;

/**
 * The agents' area. Home starts it with Constants.Extras.FILTER set to PROJECT, LAND or APARTMENT;
 * it shows that listing in R.id.bottom_sheet_fragment, and the listings open their next level
 * through transact.
 */
public class AgentActivity extends AppCompatActivity {

    private String listingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);

        String filter = getIntent().getStringExtra(Constants.Extras.FILTER);
        Fragment listing;
        if (Constants.Extras.LAND.equals(filter)) {
            listingTitle = "Lands";
            listing = new LandListingFragment();
        } else if (Constants.Extras.APARTMENT.equals(filter)) {
            listingTitle = "Apartments";
            listing = new ApartmentListingFragment();
        } else {
            listingTitle = "Projects";
            listing = new ProjectsListingFragment();
        }
        setTitle(listingTitle);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // the pages below a listing set their own titles; back on the listing, its title returns
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    setTitle(listingTitle);
                }
            }
        });
        if (savedInstanceState == null) {
            transact(listing, "");
        }
    }

    /**
     * Shows the fragment in R.id.bottom_sheet_fragment; a non-empty key puts the change on the back
     * stack, so back returns to the previous page.
     */
    public void transact(Fragment fragment, String backPopKey) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.bottom_sheet_fragment, fragment);
        if (!backPopKey.equals(""))
            fragmentTransaction.addToBackStack(backPopKey);
        fragmentTransaction.commit();
    }
}
