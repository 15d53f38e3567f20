/*
 * Shows a searchable, fast-scrolling country list and returns the chosen country and its phone
 * code to the caller. onCreate reads the "mcc2mnc.txt" asset as a JSON array. From it, it builds
 * two maps: one from country name to code, and one from first letter to the newline-joined names,
 * which goes to CountryIndexAdapter. A tap on a country sets the result, marks "CountryChanged" in
 * the "device" preferences and finishes. The search box only moves the list to the first name
 * starting with the typed text.
 */
package com.transsion.tudcui.activity.login.phonesel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.activity.BaseActivity;
import com.transsion.tudcui.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinnedSectionListActivity extends BaseActivity implements View.OnClickListener {
	TextView cancelTextView;
	RippleView backButton;
	PinnedSectionListView countryListView;
	ImageView searchIconView;
	private EditText searchBox;
	/**
	 * First character of a name, mapped to every name with that first character in file order,
	 * separated by "\n".
	 */
	private HashMap<Character, String> sectionMap;
	/**
	 * Country name ("cn") mapped to its phone code ("pcc"), used to answer a tap.
	 */
	private HashMap<String, String> countryCodeMap;
	CountryIndexAdapter adapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceIds.layout.tudc_activity_phonesel);
		this.searchBox = (EditText) this.findViewById(ResourceIds.id.search_box);
		this.backButton = (RippleView) this.findViewById(ResourceIds.id.country_back);
		this.searchIconView = (ImageView) this.findViewById(ResourceIds.id.search_icon_left);
		this.cancelTextView = (TextView) this.findViewById(ResourceIds.id.country_cancel_text);
		this.countryListView = (PinnedSectionListView) this.findViewById(ResourceIds.id.country_list);
		this.countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int n, long n2) {
				CountryItem countryItem = (CountryItem) PinnedSectionListActivity.this.countryListView.getAdapter().getItem(n);
				// A null item or one whose text is a single character is ignored, so only a full
				// country name ends the screen.
				if (countryItem != null && countryItem.toString().length() != 1) {
					Intent intent = new Intent();
					intent.putExtra("country", countryItem.countryName);
					intent.putExtra("countryCode", (String) PinnedSectionListActivity.this.countryCodeMap.get(countryItem.countryName));
					// -1 is RESULT_OK. The extras "country" and "countryCode" carry the name and
					// the code looked up by that name.
					PinnedSectionListActivity.this.setResult(-1, intent);
					// The flag is written to private preferences (mode 0) with apply(), so the
					// write finishes in the background after finish().
					SharedPreferences.Editor editor = PinnedSectionListActivity.this.getApplicationContext().getSharedPreferences("device", 0).edit();
					editor.putBoolean("CountryChanged", true);
					editor.apply();
					PinnedSectionListActivity.this.finish();
				}
			}
		});

		AssetManager assets = this.getAssets();

		int n;
		InputStream inputStream = null;
		try {
			inputStream = assets.open("mcc2mnc.txt");
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] array = new byte[4096];
			// read returns -1 at end of stream, which stops the loop; the whole asset is buffered
			// before parsing.
			while (0 < (n = inputStream.read(array, 0, array.length))) {
				byteArrayOutputStream.write(array, 0, n);
			}

			// Decoded with the platform default charset.
			String jsonString = new String(byteArrayOutputStream.toByteArray());
			this.sectionMap = new HashMap<Character, String>();
			this.countryCodeMap = new HashMap<String, String>();
			JSONArray jsonArray = new JSONArray(jsonString);

			// optString makes a missing "cn" or "pcc" an empty string; entries with an empty name
			// are skipped, but an empty code is stored as is.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String cn = jsonObject.optString("cn", "");
				String countryCode = jsonObject.optString("pcc", "");
				if (!"".equals(cn)) {
					this.countryCodeMap.put(cn, countryCode);
					// Names are grouped by first character and joined with a line break, which no
					// name holds. For example, "Chad" then "Chile" gives 'C' -> "Chad\nChile". A
					// repeated name is appended again, and its code is overwritten by the last entry.
					char firstChar = cn.charAt(0);
					String beforeCountry = this.sectionMap.get(firstChar);
					if (beforeCountry != null) {
						StringBuffer countryBuffer = new StringBuffer(beforeCountry);
						countryBuffer.append("\n").append(cn);
						this.sectionMap.put(firstChar, countryBuffer.toString());
					} else {
						this.sectionMap.put(firstChar, cn);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		this.countryListView.setFastScrollAlwaysVisible(true);
		// Right-to-left languages get the simple_list_item_2 row layout; others get
		// simple_list_item_1.
		if (CommonUtils.isRtlLanguage(this)) {
			this.adapter = new CountryIndexAdapter(this, ResourceIds.layout.simple_list_item_2, this.sectionMap);
		} else {
			this.adapter = new CountryIndexAdapter(this, ResourceIds.layout.simple_list_item_1, this.sectionMap);
		}

		this.countryListView.setAdapter(this.adapter);

		backButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public final void onComplete(RippleView rippleView) {
				CommonUtils.hideKeyboard(PinnedSectionListActivity.this);
				PinnedSectionListActivity.this.finish();
			}
		});
		// 0 is VISIBLE and 4 is INVISIBLE, so the left search icon shows only while the box has
		// focus but keeps its space.
		this.searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View view, boolean b) {
				if (b) {
					PinnedSectionListActivity.this.searchIconView.setVisibility(0);
				} else {
					PinnedSectionListActivity.this.searchIconView.setVisibility(4);
				}
			}
		});

		this.searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
			}

			@Override
			public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
				// The cancel text is GONE (8) while the box is empty.
				if (PinnedSectionListActivity.this.searchBox.length() > 0) {
					PinnedSectionListActivity.this.cancelTextView.setVisibility(0);
				} else {
					PinnedSectionListActivity.this.cancelTextView.setVisibility(8);
				}

				if (charSequence.length() > 0) {
					for (int i = 0; i < PinnedSectionListActivity.this.countryListView.getAdapter().getCount(); ++i) {
						CountryItem countryItem = (CountryItem) PinnedSectionListActivity.this.countryListView.getAdapter().getItem(i);
						// Case-insensitive prefix match over adapter items in order, jumping to
						// the item's own position. For example, typing "ch" selects the first name
						// starting with "Ch", such as "Chad". Clearing the box returns to the top.
						if (countryItem.countryName.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
							PinnedSectionListActivity.this.countryListView.setSelection(countryItem.position);
							break;
						}
					}
				} else {
					PinnedSectionListActivity.this.countryListView.setSelection(0);
				}
			}

			@Override
			public final void afterTextChanged(Editable editable) {
			}
		});

		this.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
				boolean b = false;
				// 3 is the IME search action: it hides the keyboard and consumes the event; other
				// actions fall through to the default handling.
				if (n == 3) {
					InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService("input_method");
					if (inputMethodManager != null && inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
					}
					PinnedSectionListActivity.this.searchBox.requestFocus();
					b = true;
				}
				return b;
			}
		});

		this.cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				PinnedSectionListActivity.this.searchBox.setText("");
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * One list row, shown through toString as its country name. getPositionForSection in
	 * CountryIndexAdapter reads position, and getSectionForPosition reads sectionIndex. sortIndex
	 * is fixed at construction.
	 */
	static final class CountryItem {
		public int position;
		public int sectionIndex;
		public final String countryName;
		public final int sortIndex;

		CountryItem(int sortIndex, String countryName) {
			this.sortIndex = sortIndex;
			this.countryName = countryName;
		}

		@Override
		public final String toString() {
			return this.countryName;
		}
	}
}
