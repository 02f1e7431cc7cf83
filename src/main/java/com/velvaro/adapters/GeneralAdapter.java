/*
 * Renders a mixed list where the class of each RecyclerViewItem picks its row: an ImageFile
 * becomes an auto-advancing image pager, a LatLngBean becomes a title, price and description
 * block, and an Occupancy becomes a landlord, tenant, rent and deposit card. getItemViewType maps
 * the class to a type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item back to fill it. The slideshow state (handler, animateViewPager,
 * stopSliding) lives on the adapter, not on a holder. Each image bind or finger release replaces
 * it through runnable(), so only the loop built last keeps ticking.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvaro.R;
import com.velvaro.model.FileModel;
import com.velvaro.model.ImageFile;
import com.velvaro.model.LatLngBean;
import com.velvaro.model.Occupancy;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.slideshow.PageIndicator;
import com.velvaro.utils.CurrencyFormat;
import com.velvaro.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class GeneralAdapter extends RecyclerView.Adapter {

    /**
     * The type constants are returned by getItemViewType and matched in onCreateViewHolder. They
     * must differ from 0, which the superclass returns for items of any other class.
     */
    public static final int IMAGE_ITEM = 2;
    /**
     * Milliseconds between automatic page turns: 5 s.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * Wait after the user lifts a finger from the pager before auto-advance resumes: 10 s, twice
     * the normal tick.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    public static final int BODY_ITEM = 3;
    public static final int OCCUPANCY_ITEM = 4;
    Context context;
    List<RecyclerViewItem> recyclerViewItems;
    /**
     * Read on each occupancy bind to decide whether the landlord and tenant sections are shown to
     * an admin.
     */
    PrefsManager prefsManager;
    /**
     * When true, occupancy rows hide the landlord and tenant sections, even for an admin.
     */
    boolean isAgent;

    private static String TAG = "GeneralAdapter";

    /**
     * Set while the user drags the pager. Both the tick and onViewAttachedToWindow check it before
     * they advance or repost.
     */
    boolean stopSliding = false;
    /**
     * Created in runnable(), so it stays null until an image row with a non-null list has been
     * bound or touched.
     */
    private Handler handler;
    private Runnable animateViewPager;


    public GeneralAdapter(Context context, List<RecyclerViewItem> recyclerViewItems, boolean isAgent) {
        this.recyclerViewItems = recyclerViewItems;
        this.context = context;
        prefsManager = new PrefsManager(context);
        this.isAgent = isAgent;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == IMAGE_ITEM) {
            itemView = inflater.inflate(R.layout.list_item_images, viewGroup, false);
            return new ImageHolder(itemView);
        } else if (viewType == BODY_ITEM) {
            itemView = inflater.inflate(R.layout.list_item_project_details, viewGroup, false);
            return new HeaderHolder(itemView);
        } else if (viewType == OCCUPANCY_ITEM) {
            itemView = inflater.inflate(R.layout.list_item_occupancy, viewGroup, false);
            return new OccupancyHolder(itemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder type and the item class come from the same getItemViewType mapping, so the
        // casts in each branch below match.
        final RecyclerViewItem item = recyclerViewItems.get(position);

        if (viewHolder instanceof HeaderHolder) {
            HeaderHolder projectDetailsHolder = (HeaderHolder) viewHolder;
            LatLngBean latLngBean = (LatLngBean) item;
            projectDetailsHolder.title.setText(latLngBean.getTitle());
            // The amount is stored as text. parseDouble turns "2500" into 2500.0 before it is
            // formatted, and it throws NumberFormatException for text that is not a number.
            projectDetailsHolder.amount.setText(CurrencyFormat.formatCurrency(Double.parseDouble(latLngBean.getAmount())));
            projectDetailsHolder.description.setText(latLngBean.getLandDescription());

            projectDetailsHolder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            projectDetailsHolder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else if (viewHolder instanceof OccupancyHolder) {
            OccupancyHolder occupancyHolder = (OccupancyHolder) viewHolder;
            Occupancy occupancy = (Occupancy) item;

            occupancyHolder.name.setText(occupancy.landlord_name);
            occupancyHolder.phone.setText(occupancy.landlord_phone);

            occupancyHolder.tenantName.setText(occupancy.tenant_name);
            occupancyHolder.tenantPhone.setText(occupancy.phone_number);
            occupancyHolder.description.setText(occupancy.occupancy_desc);
            occupancyHolder.houseNumber.setText("House - " + occupancy.house_number);
            occupancyHolder.apartment.setText(occupancy.apartment_name);

            // Order matters here. The agent check runs second, so an agent who is also an admin
            // sees both sections hidden. When neither check applies, the sections keep whatever
            // visibility the layout or an earlier bind of this holder left.
            if (prefsManager.isAdmin()) {
                occupancyHolder.landLord.setVisibility(View.VISIBLE);
                occupancyHolder.tenant.setVisibility(View.VISIBLE);
            }
            if (isAgent) {
                occupancyHolder.landLord.setVisibility(View.GONE);
                occupancyHolder.tenant.setVisibility(View.GONE);
            }

            // Rent and deposit are parsed the same way as the amount, so both must be numeric
            // strings.
            occupancyHolder.rent.setText(CurrencyFormat.formatCurrency(Double.parseDouble(occupancy.monthly_rent)));
            occupancyHolder.deposit.setText(CurrencyFormat.formatCurrency(Double.parseDouble(occupancy.deposit)));


        } else if (viewHolder instanceof ImageHolder) {

            final ImageHolder sliderHolder = (ImageHolder) viewHolder;
            final ArrayList<FileModel> images = ((ImageFile) item).images;
            sliderHolder.mIndicator.setOnPageChangeListener(new PageChangeListener());
            sliderHolder.mViewPager.setOnPageChangeListener(new PageChangeListener());
            sliderHolder.mViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // A drag cancels the pending tick once, and the flag keeps later MOVE events
                    // from repeating that. Lifting the finger builds a fresh loop whose first turn
                    // comes 10 s later.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (handler != null && !stopSliding) {
                                stopSliding = true;
                                handler.removeCallbacks(animateViewPager);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (images != null) {
                                stopSliding = false;
                                runnable(sliderHolder.mViewPager, images.size());
                                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                            }
                            break;

                    }
                    // Returning false leaves the event to the ViewPager, so swiping still changes
                    // pages.
                    return false;
                }
            });

            // A null image list leaves the pager without an adapter and starts no loop.
            if (images != null) {

                sliderHolder.mViewPager.setAdapter(new ImageSlideAdapter(context, images, false));

                // Keeps up to six pages alive on each side of the current one. A set of up to 13
                // images (one current plus six on each side) is therefore never destroyed and
                // reloaded while it slides.
                sliderHolder.mViewPager.setOffscreenPageLimit(6);
                sliderHolder.mIndicator.setViewPager(sliderHolder.mViewPager);

                // runnable drops the queued tick of any earlier loop before it builds the one for
                // this row.
                runnable(sliderHolder.mViewPager, images.size());
                sliderHolder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The count is 1-based, so page 0 of six shows "1/6".
                        sliderHolder.count.setText((position + 1) + "/" + images.size());
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The first automatic turn comes 5 s after the bind.
                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);

            }
        }
    }

    /**
     * Replaces the adapter-wide handler and runnable, dropping the old one's pending tick. Each tick
     * moves forward one page and reposts itself every 5 s while the pager is on screen. From the
     * last page it jumps back to 0 without animation. With size 3 the order is 0, 1, 2, 0.
     */
    private void runnable(final ViewPager mViewPager, final int size) {
        // The old Runnable is removed while the old handler can still reach it. Once both fields
        // are replaced, nothing could cancel that earlier tick.
        if (handler != null) handler.removeCallbacks(animateViewPager);
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                // The flag and the pager's window are checked on each tick, so setting stopSliding,
                // recycling the row or closing the screen ends the loop at the next run.
                if (!stopSliding && mViewPager.isAttachedToWindow()) {
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    /**
     * An image row back on screen without a new bind restarts the loop that ended while it was off
     * screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The check on handler covers an attach before any image bind. Removing the callback first
        // keeps this attach from queuing a second tick beside one that is already pending.
        if (holder instanceof ImageHolder && handler != null && !stopSliding) {
            handler.removeCallbacks(animateViewPager);
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        }
    }


    @Override
    public int getItemViewType(int position) {

        RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);

        // An item of any other class falls through to the superclass, which returns 0, and 0
        // matches none of the constants.
        if (recyclerViewItem instanceof ImageFile)
            return IMAGE_ITEM;
        else if (recyclerViewItem instanceof LatLngBean)
            return BODY_ITEM;
        else if (recyclerViewItem instanceof Occupancy)
            return OCCUPANCY_ITEM;

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return recyclerViewItems.size();
    }


    /**
     * The views are looked up once per inflated row. The outer adapter can read the private
     * mViewPager because Java lets an outer class reach the private members of its inner classes.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        private ViewPager mViewPager;
        PageIndicator mIndicator;
        TextView count;

        public ImageHolder(View itemView) {
            super(itemView);
            mViewPager = itemView.findViewById(R.id.view_pager);
            mIndicator = itemView.findViewById(R.id.indicator);
            count = itemView.findViewById(R.id.count);


        }


    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView amount;
        TextView description;
        ImageView call;
        ImageView message;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            description = itemView.findViewById(R.id.description);
            call = itemView.findViewById(R.id.call);
            message = itemView.findViewById(R.id.message);

        }
    }

    /**
     * tenant and landLord are the section containers that onBindViewHolder shows or hides
     * according to the admin and agent rules.
     */
    public class OccupancyHolder extends RecyclerView.ViewHolder {

        TextView apartment, houseNumber, description, deposit, rent;
        TextView name, phone, tenantName, tenantPhone;

        LinearLayout tenant, landLord;

        RelativeLayout call;

        public OccupancyHolder(View itemView) {
            super(itemView);

            apartment = itemView.findViewById(R.id.apartment);
            houseNumber = itemView.findViewById(R.id.house_number);
            description = itemView.findViewById(R.id.description);
            deposit = itemView.findViewById(R.id.deposit);
            rent = itemView.findViewById(R.id.rent);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            tenantName = itemView.findViewById(R.id.tenant_name);
            tenantPhone = itemView.findViewById(R.id.tenant_phone);
            tenant = itemView.findViewById(R.id.tenant);
            landLord = itemView.findViewById(R.id.land_lord);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
