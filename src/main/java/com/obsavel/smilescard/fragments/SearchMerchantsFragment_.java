/*
 * Extends SearchMerchantsFragment to bind its layout views and listeners and to move its work onto
 * the right thread. Once the view exists, onViewCreated looks up the search box, three spinners,
 * progress bar and button. It wires the search button and city spinner to the superclass handlers,
 * then calls afterView. The UI methods are posted to a Handler, so they run on that handler's
 * thread in the order they were posted, while the three load methods run on BackgroundExecutor.
 * Both paths log and swallow any RuntimeException, so callers never see a failure.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.District;
import com.obsavel.smilescard.models.MerchantCategory;
import com.obsavel.smilescard.models.Province;

import java.util.ArrayList;
import java.util.List;

public final class SearchMerchantsFragment_
    extends SearchMerchantsFragment
{

    /**
     * Root view returned by onCreateView. findViewById below searches only this view, so every
     * lookup returns null until onCreateView has run.
     */
    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment. Posted UI work runs there in
     * posting order, so blockUi, then renderProvincesItems, then unblockUi apply in that sequence.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated, after contentView_ is set. Every field assignment here must come
     * before afterView, which may use the bound views.
     */
    private void afterSetContentView_() {
        searchTextBox = ((EditText) findViewById(R.id.sc_searchQuery));
        spSelectDistrict = ((Spinner) findViewById(R.id.sc_selectDistrictSpinner));
        progressBar = ((ProgressBar) findViewById(R.id.sc_filter_loading_progress));
        spSelectCategory = ((Spinner) findViewById(R.id.sc_selectCategorySpinner));
        spSelectCity = ((Spinner) findViewById(R.id.sc_selectCitySpinner));
        btnSearch = ((Button) findViewById(R.id.btnSearchMerchant));
        {
            // The click listener is attached only if the layout contains the button. A missing
            // button leaves search unwired instead of throwing.
            View view = findViewById(R.id.btnSearchMerchant);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        buttonSearchClicked(view);
                    }

                }
                );
            }
        }
        ((AdapterView) findViewById(R.id.sc_selectCitySpinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is passed on unchanged. onNothingSelected reports false
                // with -1, so the superclass can tell "no selection" apart from position 0.
                onProvincesSelected(true, position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                onProvincesSelected(false, -1);
            }

        }
        );
        // Runs last, so all fields and listeners above are already in place.
        afterView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if it supplies one. Only a null result causes
        // sc_search_merchants to be inflated, unattached to container, because the framework adds
        // the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_search_merchants, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here and not in onCreateView, because contentView_ must already hold the
        // root view for findViewById to find anything.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Searches the fragment's own root view, not the activity's, and yields null before
        // onCreateView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    /**
     * Creates this subclass with an empty argument Bundle; no superclass fields are set through
     * it.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void blockUi() {
        // Returns at once. The superclass method runs later on handler_'s thread, and a
        // RuntimeException there is only logged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.blockUi();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void renderDistrictItems(final ArrayList<District> districts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // The Runnable holds the same districts reference that was passed in and reads
                    // it only when it runs, not when renderDistrictItems returns.
                    SearchMerchantsFragment_.super.renderDistrictItems(districts);
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void renderCategoryItems(final List<MerchantCategory> categories) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.renderCategoryItems(categories);
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void unblockUi() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.unblockUi();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void ShowMessage(final int resId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.ShowMessage(resId);
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.hideProgressBar();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void renderProvincesItems(final List<Province> provinces) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.renderProvincesItems(provinces);
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.showProgressBar();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadCategories() {
        // Runs the superclass load off the calling thread. Any call it makes back to render,
        // progress or message methods on this object resolves to the overrides here, so that UI
        // work is posted to handler_.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.loadCategories();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadProvinces() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.loadProvinces();
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadDistricts(final String provinceId) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchMerchantsFragment_.super.loadDistricts(provinceId);
                } catch (RuntimeException e) {
                    Log.e("SearchMerchantsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Reached through builder(); its constructor is private.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SearchMerchantsFragment build() {
            SearchMerchantsFragment_ fragment_ = new SearchMerchantsFragment_();
            // Arguments are attached while the fragment is new and not yet added anywhere.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
