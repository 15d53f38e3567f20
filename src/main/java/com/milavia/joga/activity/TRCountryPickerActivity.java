/*
 * Lets the user pick a country from the full list, filtered live by a case-insensitive name match
 * on the search text, and returns the chosen code as the "cc" extra with RESULT_OK. allCountries
 * keeps the full list and filteredCountries the shown subset; the adapter reads only the filtered
 * list, so every text change rebuilds it from the full list and notifies the adapter. The back
 * icon finishes the screen through a debounced listener.
 */
package com.milavia.joga.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.components.entry.TRCountryEntry;
import com.milavia.joga.R;
import com.milavia.joga.callback.DebouncedClickListener;

import java.util.ArrayList;

public class TRCountryPickerActivity extends TRBaseActivity {
    private boolean fromAccountLogin;
    /**
     * Full list loaded once in onCreate; filtering never changes it.
     */
    private ArrayList<TRCountryEntry> allCountries =  new ArrayList<>();
    /**
     * Backs the adapter; starts as a copy of the full list so everything shows before any search.
     */
    private ArrayList<TRCountryEntry> filteredCountries = new ArrayList<>();
    private EditText searchBox;
    private CountryAdapter adapter;
    private Context appContext;
    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fromAccountLogin = getIntent().getBooleanExtra("fromAccountLogin", true);
        setStatusBarColor(true, ContextCompat.getColor(this, R.color.cr));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg);
        // Resolved once and applied to both texts of every bound row.
        textColor = ContextCompat.getColor(this, R.color.bw);
        appContext = getApplicationContext();
        searchBox = (EditText) findViewById(R.id.ec);
        RecyclerView list = (RecyclerView) findViewById(R.id.n9);
        // Cleared before filling so the lists hold each country only once.
        allCountries.clear();
        allCountries.addAll(TRCountryEntry.getAll(appContext));
        filteredCountries.clear();
        filteredCountries.addAll(allCountries);
        adapter = new CountryAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(appContext));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                filteredCountries.clear();
                for (TRCountryEntry item : allCountries) {
                    // Only the keyword is trimmed, and contains matches anywhere in the name, e.g.
                    // " ind " becomes "ind" and matches "India"; an empty keyword matches every
                    // country.
                    if (item.getName().toLowerCase().contains(keyword.toLowerCase().trim())) {
                        filteredCountries.add(item);
                    }
                }
                // The whole list is redrawn because the filtered list is rebuilt from scratch on
                // each change.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.hb).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.si)).setText(getString(R.string.id));
    }

    /**
     * Field initializers run before onCreate, so this listener exists when onCreate attaches it to
     * the back icon; the argument 800 goes to DebouncedClickListener.
     */
    private DebouncedClickListener backClickListener = new DebouncedClickListener(800) {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.hb:
                    finish();
                    break;
            }
        }
    };

    private class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView codeView;

        CountryViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.s8);
            codeView = (TextView) view.findViewById(R.id.rh);
        }
    }

    private class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

        @Override
        public int getItemCount() {
            return filteredCountries.size();
        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(appContext).inflate(R.layout.cf, parent, false));
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            // Positions index the filtered list, not the full one, so a row maps to whatever the
            // current search shows.
            final TRCountryEntry entry = filteredCountries.get(position);
            holder.nameView.setText(entry.getName());
            // The code gets a plus prefix for display, e.g. a code of 91 shows as "+91"; the
            // result extra carries the code without it.
            holder.codeView.setText("+" + entry.getCode());
            // A new listener is set on each bind so a recycled row returns the country it
            // currently shows.
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("cc", entry.getCode());
                            // The result is set before finish so the caller receives it in
                            // onActivityResult.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
            holder.nameView.setTextColor(textColor);
            holder.codeView.setTextColor(textColor);
        }

    }
}
