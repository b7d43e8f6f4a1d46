/*
 * Builds and handles the invite form: first and last name, email, mobile with country code, role,
 * and one input per user attribute. onCreateView inflates the layout, adds text watchers that
 * recolor the shared Next button and wires the contact picker. onActivityCreated, which relies on
 * the views, list and density set in onCreateView, attaches the Next handler, builds the attribute
 * inputs in case-insensitive name order, fills the role spinner and restores earlier input from
 * UserSearchActivity's static fields. Pressing Next writes the form back into those statics and,
 * if validation passed, swaps in GroupSelectionFragment. onActivityResult fills the form from a
 * picked contact, showing a chooser dialog when there is more than one phone or email.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InviteUserDetailsFragment extends Fragment {

    TextView nextButton;
    Fragment nextFragment;
    /**
     * Static, so the lists are shared by every instance and outlive the fragment. They are filled
     * in step: index k of selectedValues belongs to index k of selectedKeys.
     */
    static ArrayList selectedValues, selectedKeys;
    /**
     * -1 means no role has been captured yet. Otherwise this is the spinner position saved on Next
     * and restored in onActivityCreated.
     */
    static int selectedRolePosition = -1;
    static int spareCount;
    static HashMap attributeMap;
    /**
     * Static copies of the form values, written on each network-available press of Next (role on
     * every press).
     */
    static String firstName, lastName, email, mobileNo, selectedRole, selectedRoleCode;
    /**
     * 1 when the most recent Next press passed every check, 0 otherwise; only 1 lets the handler
     * move on to GroupSelectionFragment.
     */
    int formValid = 1;
    Spinner roleSpinner;
    CustomFontTextView firstNameLabel, lastNameLabel, emailLabel, mobileLabel, roleLabel;
    CustomFontEditTextView firstNameEdit, lastNameEdit, emailEdit, mobileEdit;
    /**
     * Values taken from a picked contact; the dialog's radio listeners and Select button read and
     * write them.
     */
    String selectedPhone = "";
    String selectedContactEmail = "";
    String contactFirstName = "";
    String contactLastName = "";
    int spareFlag = 0;
    /**
     * The four flags are each 0 or 1, set only by the text watchers; the Next button turns
     * highlighted only when their sum is 4.
     */
    int firstNameFilled = 0;
    int mobileFilled = 0;
    int lastNameFilled = 0;
    int emailValid = 0;
    ScrollView scrollView;
    /**
     * Screen density, set in onCreateView and used to turn dp sizes into pixels here and in
     * onActivityCreated.
     */
    float density;
    /**
     * One input view per attribute, in sorted attribute-name order, so index i matches
     * pnameList.get(i) and UserSearchActivity.sortedKeys.get(i). A new list is made in each
     * onCreateView.
     */
    ArrayList attributeViews;
    LinearLayout attributesLayout;
    CountryCodePicker countryCodePicker;
    ImageView chooseContactButton;

    /**
     * Orders attribute names ignoring case and surrounding spaces; elements must be Strings or the
     * cast throws ClassCastException.
     */
    public class CaseInsensitiveComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareTrimmed((String) o1, (String) o2);
        }

        // compares trimmed strings ignoring case
        public int compareTrimmed(String s1, String s2) {
            String v1 = s1.trim();
            String v2 = s2.trim();

            // Compares character by character after case folding, so "Zone" and "zone" return 0;
            // Collections.sort is stable, so such ties keep their key-set order.
            return String.CASE_INSENSITIVE_ORDER.compare(v1, v2);
        }
    }


    /**
     * Runs after onCreateView, whose fields it needs: it wires Next, builds the attribute inputs,
     * fills the role spinner and restores earlier input.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nextButton = (TextView) getActivity().findViewById(R.id.nextButton);
        // The field ends up holding the activity's static button, which the text watchers also
        // recolor; the click listener is only set when that static is non-null.
        nextButton = InviteUserActivity.nextButton;
        // Recreated each time the activity is created. Every press of Next refills these lists.
        selectedValues = new ArrayList();
        selectedKeys = new ArrayList();

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hides the soft keyboard, using the window token of the clicked view.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Reading, validating, storing and navigating all happen only with a network
                    // connection; without one the user sees an alert and only the role capture
                    // below runs.
                    if ((AppUtils.isNetworkAvailable(getActivity()))) {
                        firstName = firstNameEdit.getText().toString().trim();
                        lastName = lastNameEdit.getText().toString().trim();
                        email = emailEdit.getText().toString().trim();
                        mobileNo = mobileEdit.getText().toString().trim();

                        // Copied before validation, so even rejected input is what
                        // onActivityCreated puts back when this form is shown again.
                        UserSearchActivity.inviteFirstName = firstName;
                        UserSearchActivity.inviteLastName = lastName;
                        UserSearchActivity.inviteEmail = email;
                        UserSearchActivity.inviteMobile = mobileNo;
                        UserSearchActivity.inviteCountryCode = countryCodePicker.getSelectedCountryCode().toString().trim();

                        // form validation
                        if (firstName.trim().equals("")) {
                            firstNameEdit.setError(getString(R.string.name_error));
                            formValid = 0;
                        } else if (lastName.trim().equals("")) {
                            lastNameEdit.setError(getString(R.string.lname_error));
                            formValid = 0;
                        } else if (email.trim().equals("") && UserSearchActivity.validateEmailStatus.equalsIgnoreCase("1")) {
                            emailEdit.setError(getString(R.string.email_error));
                            formValid = 0;
                        } else if (!email.trim().equals("") && !AppUtils.isValidEmail(email.trim())) {
                            emailEdit.setError(getString(R.string.email_invalid));
                            formValid = 0;
                        } else if (mobileNo.trim().equals("")) {
                            mobileEdit.setError(getString(R.string.contactno_error));
                            formValid = 0;
                        } else {
                            formValid = 1;
                        }

                        // Cleared first so repeated presses replace, rather than add to, the
                        // earlier lists.
                        selectedValues.clear();
                        selectedKeys.clear();
                        // storing data in hashmap depending on view type
                        for (int i = 0; i < attributeViews.size(); i++) {
                            View attributeView = (View) attributeViews.get(i);
                            if (attributeView instanceof Spinner) {
                                String selectedItem = ((Spinner) attributeView).getSelectedItem().toString();
                                // A spinner whose selected text equals "Select an option" records
                                // nothing, and its earlier entry in selectedAttributeValues is
                                // left as it was.
                                if (!selectedItem.equals("Select an option")) {
                                    selectedValues.add(selectedItem);
                                    // sortedKeys is read with the same index i as
                                    // attributeViews. Its order must therefore match the sorted
                                    // pnameList order that built the views.
                                    selectedKeys.add((String) UserSearchActivity.sortedKeys.get(i));
                                    // The stored value is looked up by the option's display text
                                    // in valueToKey, not by its position.
                                    UserSearchActivity.selectedAttributeValues.put((String) UserSearchActivity.sortedKeys.get(i),
                                            (String) UserSearchActivity.valueToKey.get(selectedItem));
                                }
                            } else if (attributeView instanceof EditText) {
                                // An empty text field is left out of the two lists but still
                                // stored as "" in selectedAttributeValues, replacing any earlier
                                // value.
                                String selectedItem = ((EditText) attributeView).getText().toString().trim();
                                if (!selectedItem.trim().equalsIgnoreCase("")) {
                                    selectedValues.add(selectedItem);
                                    selectedKeys.add((String) UserSearchActivity.sortedKeys.get(i));
                                }

                                UserSearchActivity.selectedAttributeValues.put((String) UserSearchActivity.sortedKeys.get(i), selectedItem);
                            }

                            // Hands this fragment's view list over, so the next onActivityCreated
                            // can copy selections and text from these views.
                            UserSearchActivity.attributeViews = attributeViews;
                        }

                        // going to next group selection page
                        if (formValid == 1) {
                            nextFragment = new GroupSelectionFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.animator.left_in, R.animator.left_out);
                            transaction.replace(R.id.fragment_place, nextFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    } else {
                        // No field is read or stored in this branch.
                        AppUtils.showAlertDialog(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }

                    // Runs on every press, network or not; the saved position is what
                    // onActivityCreated restores.
                    if (roleSpinner.getSelectedItem() != null) {
                        selectedRole = roleSpinner.getSelectedItem().toString();
                        // roleKeys is indexed in parallel with roleValues, the list that feeds
                        // this spinner.
                        selectedRoleCode = (String) UserSearchActivity.roleKeys.get(roleSpinner.getSelectedItemPosition());
                        selectedRolePosition = roleSpinner.getSelectedItemPosition();
                    }
                }
            });
        }

        // The new map is replaced at once: attributeMap ends up pointing at
        // UserSearchActivity.userAttributes, which is also published to
        // InviteUserActivity.allAttributes.
        attributeMap = new HashMap();
        attributeMap = UserSearchActivity.userAttributes;
        InviteUserActivity.allAttributes = attributeMap;

        List pnameList = null;
        try {
            // Every key is cast to String; any exception here is only printed.
            Set pnamesSet = attributeMap.keySet();
            pnameList = new ArrayList();
            for (Object o : pnamesSet) {
                pnameList.add((String) o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sorted order fixes the order of the views and of attributeViews, and so must match
        // the order of UserSearchActivity.sortedKeys, which the Next handler reads by the same
        // index.
        Collections.sort(pnameList, new CaseInsensitiveComparator());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10dp to pixels, with +0.5f rounding to the nearest whole pixel: at density
        // 2.625, 26.25 + 0.5 = 26.75 becomes 26.
        int paddingDp = (int) (10 * density + 0.5f);
        // Each attribute adds exactly two children to attributesLayout, a label and then its
        // input, so with nothing else in that layout child 2*i+1 is the input of attribute i.
        for (int i = 0; i < attributeMap.size(); i++) {
            TextView pnameTV = new TextView(getActivity());
            pnameTV.setLayoutParams(layoutParams);
            pnameTV.setPadding(0, 15, 0, 0);
            pnameTV.setTextColor(getResources().getColor(R.color.PnameGray));
            pnameTV.setText(pnameList.get(i) + " : ");
            attributesLayout.addView(pnameTV);
            HashMap attributevalueMap = (HashMap) attributeMap.get(pnameList.get(i));
            // A value map with a single "is_options" entry gets a free-text field. Any other map
            // becomes a spinner of its values, so one entry under another key gives a spinner with
            // one real option.
            if (attributevalueMap.size() == 1) {
                if (attributevalueMap.containsKey("is_options")) {
                    CustomFontEditTextView editText = new CustomFontEditTextView(getActivity());
                    editText.setLayoutParams(layoutParams);
                    editText.setTextSize(14);
                    editText.setBackground(getResources().getDrawable(R.drawable.chat_like_shape));
                    editText.setPadding(2 * paddingDp, paddingDp, 2 * paddingDp, paddingDp);
                    editText.setSingleLine(true);
                    attributesLayout.addView(editText);
                    attributeViews.add(editText);
                } else {
                    Set valuesSet = attributevalueMap.keySet();
                    List valuesList = new ArrayList();
                    // The placeholder sits at position 0, so real options start at 1 and position
                    // 0 means nothing chosen, which the restore step relies on.
                    valuesList.add(getString(R.string.select_text));
                    for (Object o : valuesSet) {
                        // Options follow the HashMap's iteration order, not sorted order.
                        valuesList.add(attributevalueMap.get(o));
                    }

                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                    linearLayout.setLayoutParams(linearLayoutParams);
                    Spinner attributeSpinner = new Spinner(getActivity());
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.chat_like_shape));
                    // The adapter shows each element's toString value in the spinner_list_item
                    // layout.
                    ArrayAdapter<List> arrayAdapter = new ArrayAdapter<List>(getActivity(), R.layout.spinner_list_item, valuesList);
                    attributeSpinner.setLayoutParams(linearLayoutParams);
                    attributeSpinner.setAdapter(arrayAdapter);
                    linearLayout.addView(attributeSpinner);
                    attributesLayout.addView(linearLayout);
                    // The spinner itself, not its wrapping layout, goes into attributeViews, so
                    // the Next handler can read its selection directly.
                    attributeViews.add(attributeSpinner);
                }
            } else {
                // Same spinner build as the single-entry case, for maps with two or more values.
                Set valuesSet = attributevalueMap.keySet();
                List valuesList = new ArrayList();
                valuesList.add(getString(R.string.select_text));
                for (Object o : valuesSet) {
                    valuesList.add(attributevalueMap.get(o));
                }

                LinearLayout linearLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                linearLayout.setLayoutParams(linearLayoutParams);
                Spinner attributeSpinner = new Spinner(getActivity());
                linearLayout.setBackground(getResources().getDrawable(R.drawable.chat_like_shape));
                ArrayAdapter<List> arrayAdapter = new ArrayAdapter<List>(getActivity(), R.layout.spinner_list_item, valuesList);
                attributeSpinner.setLayoutParams(linearLayoutParams);
                attributeSpinner.setAdapter(arrayAdapter);
                linearLayout.addView(attributeSpinner);
                attributesLayout.addView(linearLayout);
                attributeViews.add(attributeSpinner);
            }

        }

        // show roles in spinner
        ArrayList rolesList = UserSearchActivity.roleValues;
        ArrayAdapter<List> rolesAdapter = new ArrayAdapter<List>(getActivity(), R.layout.spinner_list_item, rolesList);
        roleSpinner.setAdapter(rolesAdapter);
        // restore previously selected role
        if (selectedRolePosition != -1) {
            roleSpinner.setSelection(selectedRolePosition);
        }

        // restore previously entered attribute values
        if (UserSearchActivity.attributeViews.size() != 0) {
            for (int i = 0; i < UserSearchActivity.attributeViews.size(); i++) {
                View mView = (View) UserSearchActivity.attributeViews.get(i);
                // The input for attribute i is child 2*i+1: i = 0 gives child 1, i = 2 gives child
                // 5. Spinners are wrapped, so their inner child 0 is set.
                View view = attributesLayout.getChildAt(2 * i + 1);
                if (mView instanceof Spinner) {
                    int selectedItem = ((Spinner) mView).getSelectedItemPosition();
                    // Position 0 is the placeholder, so only a real choice is copied.
                    if (selectedItem != 0) {
                        ((Spinner) ((LinearLayout) view).getChildAt(0)).setSelection(selectedItem);
                    }

                } else if (mView instanceof EditText) {
                    String selectedItem = ((EditText) mView).getText().toString().trim();
                    if (!selectedItem.trim().equalsIgnoreCase("")) {
                        ((EditText) view).setText(selectedItem);
                    }
                }
            }
        }
        // restore previously entered user details
        firstNameEdit.setText(UserSearchActivity.inviteFirstName);
        lastNameEdit.setText(UserSearchActivity.inviteLastName);
        mobileEdit.setText(UserSearchActivity.inviteMobile);
        emailEdit.setText(UserSearchActivity.inviteEmail);

    }

    /**
     * Handles request code 1, started by chooseContactButton. It reads the picked contact's id,
     * then its emails, phones and structured name, each from its own query.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // The picked contact URI points at one contact row; its _ID column is what the
                // later queries filter on.
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                String contactId;
                if (cursor.moveToFirst()) {
                    // Retrieve the id of the picked contact
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

                    // Query and loop for every email of the contact
                    ContentResolver cr = getActivity().getContentResolver();
                    // Email rows are filtered by CONTACT_ID and stored under keys 0, 1, 2 in
                    // cursor order, so the loops below can fetch them by a counting index.
                    Cursor emailCursor = cr.query(emailUri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    int index = 0;
                    HashMap emailsHashMap = new HashMap();
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        Log.e("email==>", email);
                        emailsHashMap.put(index, email);
                        index++;

                    }
                    emailCursor.close();

                    String phone = null;
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    // Phone rows are collected the same way, the number taken from the DATA column
                    // under keys 0, 1, 2.
                    Cursor pCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    int numberColumn, typeColumn;
                    numberColumn = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                    typeColumn = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    HashMap phoneHashMap = new HashMap();
                    if (pCur.getCount() > 0) {
                        int phoneFiledIndex = 0;

                        while (pCur.moveToNext()) {
                            phone = pCur.getString(numberColumn);
                            phoneHashMap.put(phoneFiledIndex, phone);
                            phoneFiledIndex++;
                        }
                    }
                    pCur.close();

                    // The id is parsed as an int; a value outside int range would throw
                    // NumberFormatException.
                    Uri nameUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            Integer.parseInt(contactId)),
                            ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

                    Cursor nameCursor = getActivity().getContentResolver().query(nameUri, null,
                            ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                            null);

                    // With several name rows the last one wins; with none, the name fields keep
                    // what an earlier pick left in them.
                    while (nameCursor.moveToNext()) {
                        contactFirstName = nameCursor.getString(nameCursor.
                                getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                        contactLastName = nameCursor.getString(nameCursor.
                                getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    }
                    nameCursor.close();

                    final Dialog dialog;

                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.contact_dialog);
                    RadioGroup phoneGroup = (RadioGroup) dialog.findViewById(R.id.phoneGroup);
                    RadioGroup emailGroup = (RadioGroup) dialog.findViewById(R.id.emailGroup);
                    TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);
                    TextView tvMobile = (TextView) dialog.findViewById(R.id.tvMobile);
                    TextView selectTV = (TextView) dialog.findViewById(R.id.selectTv);
                    TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTv);

                    // Reset for each pick, so a contact with no phone or email leaves these as "".
                    selectedPhone = "";
                    selectedContactEmail = "";

                    // Exactly one phone is taken at once with no radio buttons; none leaves
                    // selectedPhone as ""; two or more get one RadioButton each for the dialog.
                    if (phoneHashMap.size() == 1) {
                        selectedPhone = (String) phoneHashMap.get(0);
                    } else {
                        for (int i = 0; i < phoneHashMap.size(); i++) {
                            RadioButton rBtn = new RadioButton(getActivity());
                            rBtn.setText((String) phoneHashMap.get(i));
                            phoneGroup.addView(rBtn);
                        }
                    }

                    // The heading appears only when there is a real choice, that is two or more
                    // phones.
                    if (phoneHashMap.size() == 0 || phoneHashMap.size() == 1) {
                        tvMobile.setVisibility(View.GONE);
                    } else {
                        tvMobile.setVisibility(View.VISIBLE);
                    }

                    if (emailsHashMap.size() == 1) {
                        selectedContactEmail = (String) emailsHashMap.get(0);
                    } else {
                        for (int i = 0; i < emailsHashMap.size(); i++) {
                            RadioButton rBtn = new RadioButton(getActivity());
                            rBtn.setText((String) emailsHashMap.get(i));
                            emailGroup.addView(rBtn);
                        }
                    }

                    if (emailsHashMap.size() == 0 || emailsHashMap.size() == 1) {
                        tvEmail.setVisibility(View.GONE);
                    } else {
                        tvEmail.setVisibility(View.VISIBLE);
                    }

                    // With setCancelable(false), Back and outside touches don't close the dialog;
                    // only Select or Cancel do.
                    dialog.setCancelable(false);
                    // The dialog appears only when phones or emails offer a choice. Example: one
                    // phone and three emails shows the dialog with only email buttons and the
                    // phone already chosen; no phones and one email fills the form at once with an
                    // empty mobile.
                    if (phoneHashMap.size() > 1 || emailsHashMap.size() > 1) {
                        dialog.show();
                    } else {
                        mobileEdit.setText(selectedPhone);
                        emailEdit.setText(selectedContactEmail);
                        firstNameEdit.setText(contactFirstName);
                        lastNameEdit.setText(contactLastName);
                    }
                    phoneGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) group.findViewById(checkedId);
                            // Spaces are removed from a chosen value, so "98 76" becomes "9876"; a
                            // single value taken directly keeps its spaces.
                            selectedPhone = rb.getText().toString().replace(" ", "");
                        }
                    });

                    emailGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) group.findViewById(checkedId);
                            selectedContactEmail = rb.getText().toString().replace(" ", "");
                        }
                    });

                    // Select overwrites all four fields, including names, even when no radio
                    // button was checked in a group.
                    selectTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mobileEdit.setText(selectedPhone);
                            emailEdit.setText(selectedContactEmail);
                            firstNameEdit.setText(contactFirstName);
                            lastNameEdit.setText(contactLastName);
                            dialog.dismiss();
                        }
                    });

                    // Cancel closes the dialog and leaves the form as it was.
                    cancelTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates fragment_one and sets up every field onActivityCreated needs: a new attributeViews
     * list, the inputs, labels, watchers, contact button, density, country picker and role
     * spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        attributeViews = new ArrayList();
        firstNameEdit = (CustomFontEditTextView) view.findViewById(R.id.firstName);
        mobileEdit = (CustomFontEditTextView) view.findViewById(R.id.mobileNo);
        lastNameEdit = (CustomFontEditTextView) view.findViewById(R.id.lastName);
        emailEdit = (CustomFontEditTextView) view.findViewById(R.id.emailId);
        firstNameLabel = (CustomFontTextView) view.findViewById(R.id.tvFname);
        lastNameLabel = (CustomFontTextView) view.findViewById(R.id.tvLName);
        emailLabel = (CustomFontTextView) view.findViewById(R.id.tvEmailId);
        mobileLabel = (CustomFontTextView) view.findViewById(R.id.tvMobileNo);
        roleLabel = (CustomFontTextView) view.findViewById(R.id.tvRole);

        // mark mandatory fields with a red asterisk

        firstNameLabel.setText(Html.fromHtml("First Name" + "<font color=#FF0000> *</font> :"));
        lastNameLabel.setText(Html.fromHtml("Last Name" + "<font color=#FF0000> *</font> :"));
        mobileLabel.setText(Html.fromHtml("Contact No" + "<font color=#FF0000> *</font> :"));
        // If validateEmailStatus is null, equalsIgnoreCase throws NullPointerException; it is
        // caught here and the email and role labels keep their layout text.
        try {
            // validateEmailStatus also controls whether email is required on Next and in the email
            // watcher.
            if (UserSearchActivity.validateEmailStatus.equalsIgnoreCase("1")) {
                emailLabel.setText(Html.fromHtml("Email Id" + "<font color=#FF0000> *</font> :"));
            } else {
                emailLabel.setText(Html.fromHtml("Email Id" + " : "));
            }
            roleLabel.setText(Html.fromHtml("Role" + "<font color=#FF0000> *</font> :"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // text watcher on name field
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the field's error shown by the Next handler.
                firstNameEdit.setError(null);
                if (charSequence.toString().trim().equals("")) {
                    firstNameFilled = 0;
                } else {
                    firstNameFilled = 1;
                }
                // All four flags must be 1 for the sum to be 4. Example: names and mobile filled
                // but email invalid gives 3, so Next stays grey. This only sets the color; the
                // Next handler validates on its own.
                if (firstNameFilled + mobileFilled + lastNameFilled + emailValid != 4) {
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // text watcher on contact no field
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the first-name watcher, for mobileFilled.
                mobileEdit.setError(null);
                if (charSequence.toString().trim().equals("")) {
                    mobileFilled = 0;
                } else {
                    mobileFilled = 1;
                }
                if (firstNameFilled + mobileFilled + lastNameFilled + emailValid != 4) {
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // text watcher on last name field
        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the first-name watcher, for lastNameFilled.
                lastNameEdit.setError(null);
                if (charSequence.toString().trim().equals("")) {
                    lastNameFilled = 0;
                } else {
                    lastNameFilled = 1;
                }
                if (firstNameFilled + mobileFilled + lastNameFilled + emailValid != 4) {
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // text watcher on email field
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                emailEdit.setError(null);
                // Empty email counts as valid only when validateEmailStatus is not "1"; non-empty
                // email must pass AppUtils.isValidEmail. Example: required and empty gives 0,
                // "a@b" failing the check gives 0, optional and empty gives 1.
                if (charSequence.toString().trim().equals("") && UserSearchActivity.validateEmailStatus.equalsIgnoreCase("1")) {
                    emailValid = 0;
                } else if (!charSequence.toString().trim().equals("") && !AppUtils.isValidEmail(charSequence.toString().trim())) {
                    emailValid = 0;
                } else {
                    emailValid = 1;
                }
                if (firstNameFilled + mobileFilled + lastNameFilled + emailValid != 4) {
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        attributesLayout = (LinearLayout) view.findViewById(R.id.allAttributesLL);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        chooseContactButton = (ImageView) view.findViewById(R.id.chooseContact);
        chooseContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_CONTACTS it only asks for the permission (request 125) and does not
                // open the picker, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_CONTACTS}, 125);
                } else {
                    // Request code 1 is the one onActivityResult checks.
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, 1);
                }
            }
        });
        density = getResources().getDisplayMetrics().density;
        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.spinner1);
        // Text size is 13 scaled by density and rounded: density 2 gives 26.5, cast to 26.
        countryCodePicker.setTextSize((int) (13 * density + 0.5f));

        roleSpinner = (Spinner) view.findViewById(R.id.spinnerRole);

        return view;
    }

    /**
     * Only forwards to super; request 125 gets no further handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
