/*
 * Runs a sign-up screen where the user picks a country from a searchable dialog, enters an email,
 * the password twice and a mobile number, and accepts the terms. The form is then validated and
 * posted through WebServiceHandler. onCreate fills the country lists with getContryArrays before
 * loadCountryDialog and the saved-code lookup read them, and then wires every listener. The
 * dialog's search and item-click handlers share arrayListCountry, arrayListCountryCodes,
 * searchedCountryList and isListFiltered, so a tapped position is resolved against whichever list
 * is on screen. A successful reply stores the returned user id in SharedPreferenceUtility and
 * starts SettingActivity; any other reply is shown in a Snackbar.
 */
package com.welvirel.meetmeapplication.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.model.CountryModel;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends ActionBarActivity {

    private LinearLayout linearLayoutImageDetails,linPassword,linConPassword;
    private Button btn_sign_in;
    private TextView textViewCountryCode,mTextCountry;
    private WebServiceHandler webServiceHandler;
    private CheckBox checkBox;
    /**
     * Terms flag sent with the request: "1" when the checkbox is ticked, "0" otherwise, recomputed
     * on each sign-in tap.
     */
    private String check=null;
    private EditText edit_email_name,edit_number,edit_password_name, edit_retype_password_name;
    private WebView webView;
    private SharedPreferenceUtility sharedPreferenceUtility;
    private ListView listViewCountry;
    /**
     * arrayListCountry is the full list, index-aligned with arrayListCountryCodes;
     * searchedCountryList holds the latest filtered result and is only read while isListFiltered
     * is true.
     */
    private ArrayList<CountryModel> arrayListCountry,searchedCountryList;
    private ArrayList<String> arrayListCountryCodes;
    private Dialog dialogCountry;
    private SearchView searchViewCountry;
    private ImageView  imageHide,imageHideConfirm;
    /**
     * True while the search query is non-empty, which tells the item-click handler that list
     * positions refer to searchedCountryList.
     */
    private boolean isListFiltered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        // Keeps the keyboard closed when the screen opens, so the form is visible before any field
        // is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sharedPreferenceUtility = new SharedPreferenceUtility(this);
        textViewCountryCode = (TextView) findViewById(R.id.textCountryCode);
        // Must run before loadCountryDialog and the saved-code lookup below, because both read the
        // lists it fills.
        getContryArrays();
        loadCountryDialog();
        mTextCountry = (TextView) findViewById(R.id.text_country);
        mTextCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips show() if the dialog is already up, so repeated taps do not stack calls.
                if(!dialogCountry.isShowing()){
                    dialogCountry.show();
                }

            }
        });

        // Any stored code other than the string "null" preselects a country. The code is shown
        // with a "+" prefix, and its index in the code list picks the matching name. This works
        // because both lists share indices, including the "Select Country" entry at 0.
        if(!sharedPreferenceUtility.getCountryCode().equals("null"))
          {
              String cCode=sharedPreferenceUtility.getCountryCode();
              textViewCountryCode.setText("+"+cCode);
              int position=arrayListCountryCodes.indexOf(cCode);
              mTextCountry.setText(arrayListCountry.get(position).getCountrName());
        }

        linearLayoutImageDetails = (LinearLayout) findViewById(R.id.layout_image_details);
        // The image-details and radio layouts stay hidden on this screen, while both password rows
        // below are forced visible.
        linearLayoutImageDetails.setVisibility(View.GONE);

        LinearLayout linearRadio = (LinearLayout) findViewById(R.id.linearLayoutRadio);
        linearRadio.setVisibility(View.GONE);

        SpannableString ss = new SpannableString("I ACCEPT MEETME TERMS AND CONDITIONS");


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                dialogTermAndCondition();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the rest of the default link drawing but drops the underline.
                ds.setUnderlineText(false);
            }
        };

        // Only "TERMS AND CONDITIONS" is clickable. It starts at index 16, right after the 16
        // characters of "I ACCEPT MEETME ", and ends at 36, the string's length, so the span
        // covers the last 20 characters.
        ss.setSpan(clickableSpan, 16, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.text_term);
        textView.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight below
        // hides the colour flash on tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        linPassword = (LinearLayout) findViewById(R.id.linearLayoutPassword);
        linPassword.setVisibility(View.VISIBLE);

        linConPassword = (LinearLayout) findViewById(R.id.linearLayoutConfirmPassword);
        linConPassword.setVisibility(View.VISIBLE);

        checkBox = (CheckBox)findViewById(R.id.checkboxAccept);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Clears the error left by a failed submit once the box is ticked; unticking does
                // not bring the error back.
                if(checkBox.isChecked())
                {
                    checkBox.setError(null);
                }
            }
        });
        //registration_id
        String gcmId = new SharedPreferenceUtility(this).getGCMId();
        // One handler serves every submit; its listener is reassigned each time the form passes
        // validation.
        webServiceHandler = new WebServiceHandler(this);


        edit_email_name = (EditText) findViewById(R.id.edit_email_name);
        edit_password_name = (EditText) findViewById(R.id.edit_password_name);
        edit_retype_password_name = (EditText) findViewById(R.id.edit_retype_password_name);
        edit_number = (EditText) findViewById(R.id.edit_number);


        // filter
        edit_password_name.setFilters(new InputFilter[]{GeneralUtilities.filter});
        // Both password fields share GeneralUtilities.filter, so typed characters are filtered the
        // same way in each.
        edit_retype_password_name.setFilters(new InputFilter[]{GeneralUtilities.filter});

        imageHide = (ImageView) findViewById(R.id.image_hide);
        imageHideConfirm = (ImageView) findViewById(R.id.image_hide_confirm);
        imageHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the exact input type. TYPE_CLASS_TEXT (1) plus
                // TYPE_TEXT_VARIATION_PASSWORD (128) gives 129, the masked state, which switches
                // to TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (144) and back again. Any other type
                // matches neither branch, and the tap does nothing.
                if(edit_password_name.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)
                {
                    edit_password_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


                }
                else if (edit_password_name.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                {
                    edit_password_name.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);


                }
            }
        });
        imageHideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 129/144 toggle as above, applied to the retype field on its own.
                if(edit_retype_password_name.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)
                {
                    edit_retype_password_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


                }
                else if (edit_retype_password_name.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                {
                    edit_retype_password_name.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);


                }
            }
        });

        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the keyboard first so that error markers and Snackbars are not covered by
                // it.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Without a connection nothing is validated or sent; only the no-internet Snackbar
                // appears.
                if (new GeneralUtilities(SignUpActivity.this).isNetworkConnected()) {
                    // The request is only sent from the final else branch, which requires the box
                    // to be ticked, so check is "1" whenever getSignIn is called.
                    if (!(checkBox.isChecked())) {
                        check = "0";
                    } else {
                        check = "1";
                    }


                    String userCountryCode=textViewCountryCode.getText().toString();
                    String str_edit_email_name = edit_email_name.getText().toString();
                    String password = edit_password_name.getText().toString();
                    String retype_password = edit_retype_password_name.getText().toString();
                    String str_edit_number = edit_number.getText().toString();

                    // Validity is computed up front but only consulted after the empty check, so
                    // an empty email gets the empty-field message.
                    boolean ifEmailIsValid = Patterns.EMAIL_ADDRESS.matcher(str_edit_email_name).matches();
                    // The chain stops at the first failing rule, so one tap marks at most one
                    // problem. The order is email, password, retype, match, country code, number,
                    // then terms.
                    if (str_edit_email_name.equals("")) {
                        edit_email_name.setError("Email can not be empty");
                    } else if(!ifEmailIsValid){
                        edit_email_name.setError("Enter Valid Email");
                    }else if (password.equals("")) {
                        edit_password_name.setError("Password can not be empty");
                    }else if ((edit_password_name.getText().toString().length() < 4) || (edit_password_name.getText().toString().length() > 10)) {
                        edit_password_name.setError("Please enter password between 4 to 10 characters");
                    } else if (retype_password.equals("")) {
                        edit_retype_password_name.setError("Please Re-type password");
                    } else if (!retype_password.equals(password)) {
                        GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "Please Enter the same password ", Snackbar.LENGTH_LONG));
                    } else if (userCountryCode.equals("") || userCountryCode.equals("0")) {
                        textViewCountryCode.setError("Country Code can not be empty");
                    } else if (str_edit_number.equals("")) {
                        edit_number.setError("Mobile Number can not be empty");
                    } else if (!checkBox.isChecked()) {
                        checkBox.setError("Please accept Terms and Conditions");
                    } else {
                        // Email, password and mobile are written to preferences before the
                        // request, so they stay stored whatever the server answers.
                        sharedPreferenceUtility.setEmail(str_edit_email_name);
                        sharedPreferenceUtility.setPassword(password);
                        sharedPreferenceUtility.setMobile(str_edit_number);

                        Log.e("ok", "ok");
                        // Set before getSignIn so the request starts with its callback in place.
                        webServiceHandler.webServiceListener = new WebServiceListener() {
                            @Override
                            public void onRequestCompleted(String response) {
                                try {
                                    Log.e("SignUp Response", response);
                                    // The literal reply "failed" is treated as a connection
                                    // problem. Anything else must be JSON with a "status" field,
                                    // otherwise the exception is printed and no message appears.
                                    if (!response.equals("failed")) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // On "OK", the profile flag and the returned user_id are
                                        // stored before SettingActivity starts; optString yields
                                        // an empty string if user_id is absent. This activity is
                                        // not finished, so Back returns here.
                                        if (jsonObject.getString("status").equals("OK")) {
                                            sharedPreferenceUtility.setProfileFlag(true);
                                            String userId = jsonObject.optString("user_id");
                                            sharedPreferenceUtility.setUserId(userId);
                                            MyApplication.getInstance().trackEvent("Sign Up", "Success Registered", "Sign Up event");
                                            Intent intent = new Intent(SignUpActivity.this, SettingActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // Any other status shows the server's "message" text,
                                            // which is empty if that field is missing.
                                            GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));
                                        }
                                    } else {
                                        GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection And Try Again ", Snackbar.LENGTH_LONG));
                                    }

                                } catch (JSONException e) {
                                    // Parse and null errors are only printed; the user sees no
                                    // message and can tap again.
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        // userCountryCode is sent as the label's current text. That text carries a
                        // "+" when it came from the saved code and none when it was picked in the
                        // dialog.
                        webServiceHandler.getSignIn("First Name","Last Name",str_edit_email_name, password, userCountryCode, str_edit_number,
                                gcmId, "null", check);
                    }
                } else {
                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "No Internet Connection Available ", Snackbar.LENGTH_LONG));
                }
            }
        });
    }

    /**
     * Builds the country dialog once; later taps only show or dismiss it. Called after
     * getContryArrays so the first adapter gets the full list.
     */
    public void loadCountryDialog(){

        dialogCountry = new Dialog(this);
        dialogCountry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCountry.setContentView(R.layout.dialog_country);

        searchViewCountry = (SearchView) dialogCountry.findViewById(R.id.search_view);

        listViewCountry = (ListView) dialogCountry.findViewById(R.id.list_contry);
        listViewCountry.setAdapter(setAdapter(arrayListCountry));
        final TextView textViewHint = (TextView) dialogCountry.findViewById(R.id.text_search_hint);
        searchViewCountry.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String cs) {
                // A non-empty query rebuilds searchedCountryList by case-insensitive substring
                // match on names, so "an" and "AN" both keep every name containing "an". An empty
                // query restores the full list and the hint.
                if (!cs.equals("")) {
                    isListFiltered = true;
                    textViewHint.setText("");
                    searchedCountryList = new ArrayList<CountryModel>();
                    for (int j = 0; j < arrayListCountry.size(); j++) {
                        if (arrayListCountry.get(j).getCountrName().toLowerCase().contains(cs.toLowerCase())) {
                            searchedCountryList.add(arrayListCountry.get(j));
                        }
                    }
                    // A new adapter is set on every change, built over the freshly created list.
                    listViewCountry.setAdapter(setAdapter(searchedCountryList));

                } else {
                    isListFiltered = false;
                    listViewCountry.setAdapter(setAdapter(arrayListCountry));
                    textViewHint.setText("Search");
                }
                // Returning false leaves the default SearchView handling in place.
                return false;
            }
        });
        listViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes whichever list the adapter shows. When unfiltered, position 0
                // is "Select Country" and the code comes from the aligned code list at the same
                // index. When filtered, the code comes straight from searchedCountryList.
                if(!isListFiltered) {
                    textViewCountryCode.setText(arrayListCountryCodes.get(position));
                    mTextCountry.setText(arrayListCountry.get(position).getCountrName());
                }
                else{
                    textViewCountryCode.setText(searchedCountryList.get(position).getCountryCode());
                    mTextCountry.setText(searchedCountryList.get(position).getCountrName());
                }
                // Re-hides the keyboard the search field may have opened, then closes the dialog.
                SignUpActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialogCountry.dismiss();
            }
        });

    }

    /**
     * Fills two index-aligned lists: entry 0 is "Select Country" with code "0", followed by one
     * entry per resource string.
     */
    private void getContryArrays(){
        arrayListCountry = new ArrayList<CountryModel>();
        arrayListCountryCodes = new ArrayList<String>();
        arrayListCountryCodes.add("0");
        CountryModel countryModel = new CountryModel();
        countryModel.setCountrName("Select Country");
        countryModel.setCountryCode("0");
        arrayListCountry.add(countryModel);
        // each entry is "code,...,name"
        String countries[] = getResources().getStringArray(R.array.countryCodes);
        for(int i = 0;i<countries.length;i++) {
            // Each entry is split on commas. Field 0 becomes the code and field 2 the name, while
            // field 1 is not read. An entry with fewer than three fields throws
            // ArrayIndexOutOfBoundsException.
            String fields[] = countries[i].split(",");
            arrayListCountryCodes.add(fields[0]);
            CountryModel country = new CountryModel();
            country.setCountryCode(fields[0]);
            country.setCountrName(fields[2]);
            arrayListCountry.add(country);
        }

    }

    /**
     * Builds a fresh dialog each time the terms link is tapped and shows the terms text in its
     * WebView.
     */
    private void dialogTermAndCondition() {
        final Dialog dialog = new Dialog(SignUpActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_and_condition);

        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.textOk);
        webView = (WebView) dialog.findViewById(R.id.webViewTerm);
        String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
        String summary = "By downloading or using the app, these terms will automatically apply to you – you should make sure therefore that you read them carefully before using the app. We are offering you this app in two methods. Free with ADS and Paid without ADS." +
                "\nThe App is made available for your own, personal use. The App must not be used for any commercial purpose whatsoever or for any illegal or unauthorized purpose. When you use the App you must comply with all international laws, including the local laws in your country of residence (together referred to as “Applicable Laws”).";

        summary+="\nDisclaimer / liability: use of the app is at your own risk. The app is provided on an “as is” basis. To the maximum extent permitted by law: (a) future disclaims all liability whatsoever, whether arising in contract, tort (including negligence) or otherwise in relation to the app; and (b) all implied warranties, terms and conditions relating to the app (whether implied by statue, common law or otherwise), including (without limitation) any warranty, term or condition as to accuracy, completeness, satisfactory quality, performance, fitness for purpose or any special purpose, availability, non infringement, information accuracy, interoperability, quiet enjoyment and title are, as between future and you, hereby excluded. In particular, but without prejudice to the foregoing, we accept no responsibility for any technical failure of the internet and/or the app; or any damage or injury to users or their equipment as a result of or relating to their use of the app. Your statutory rights are not affected.";
        // %s in the template receives the whole summary, so the text renders justified inside the
        // body.
        String myHtmlString = String.format(text, summary);
        // The charset is carried in the MIME type string.
        webView.loadData(myHtmlString, "text/html; charset=UTF-8", null);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only size and gravity change: full
        // width, height wrapping content, centred horizontally.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Dismisses the dialog, then pops the activity's framework fragment back stack.
                SignUpActivity.this.getFragmentManager().popBackStack();
            }
        });


        dialog.show();
    }
    /**
     * Returns an adapter bound to the given list. getView lets ArrayAdapter inflate or recycle the
     * row, then overwrites textViewCountry with that list's country name in the primary colour.
     * Rows therefore show names from the captured list rather than whatever ArrayAdapter would
     * write.
     */
    private ArrayAdapter<CountryModel> setAdapter(final ArrayList<CountryModel> arrayList) {
        ArrayAdapter<CountryModel> adapter = new ArrayAdapter<CountryModel>(this, R.layout.view_category_spinner, arrayList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup paren) {
                View view = super.getView(position, convertView, paren);

                TextView textView = (TextView) view.findViewById(R.id.textViewCountry);
                textView.setText(arrayList.get(position).getCountrName());
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                return view;
            }

        };

        return adapter;
    }

}
