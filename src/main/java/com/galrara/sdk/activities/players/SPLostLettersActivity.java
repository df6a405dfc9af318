/*
 * Fetches the logged-in user's letters from the server when the screen opens and lays each one
 * into a grid. A letter's column is its index in one of two letter-order resource arrays, and its
 * row is how many times that letter has already appeared. Taps toggle each letter's missing flag.
 * selectedLostcharacters, selectedLostCharacterIds and lostLettersCount change together, and
 * updateCharacterUI prints the count every time it restyles a letter. Submit sends the selected
 * ids and Clear resets them locally; on a 401 response, re-authentication is started with this
 * activity as listener, and onResponse repeats whichever call apiCallType names.
 */
package com.galrara.sdk.activities.players;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.activities.bluetooth.BluetoothBaseActivity;
import com.galrara.sdk.appconfig.Constants;
import com.galrara.sdk.appconfig.Logger;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.networklayer.ApiClient;
import com.galrara.sdk.networklayer.NetworkUtil;
import com.galrara.sdk.utils.ApiCallListener;
import com.galrara.sdk.utils.ApiCallType;
import com.galrara.sdk.utils.SharedPrefUtil;
import com.galrara.sdk.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that shows the letters returned for the logged-in user in a grid, lets the user mark
 * which ones are lost, and sends the ids of the marked letters back. Toggling an M also gives
 * the W at the same index in the pairing lists the M's new state, and the reverse.
 */
public class SPLostLettersActivity extends BluetoothBaseActivity implements View.OnClickListener, ApiCallListener {

    private SharedPrefUtil sharedPrefUtil;
    private GridLayout glLostLetters;
    private Button btnBack, btnClearAll, btnSubmit;
    /**
     * Letters shown in yellow when not missing; every other letter that is not missing is shown in
     * blue.
     */
    private List<String> vowels;
    /**
     * A letter's index in one of these lists is its grid column, looked up in columnNumbersList,
     * so an index above 12 has no column spec.
     */
    private List<String> firstHalfLetters, secondHalfLetters;
    private List<LostCharacterDO> lostCharacterDOs;
    private TextView tvLostLettersCount;
    /**
     * M and W objects in response order; the nth M is paired with the nth W purely by list
     * position.
     */
    private List<LostCharacterDO> numOfMLetters = new ArrayList<>(), numOfWLetters = new ArrayList<>();
    /**
     * Flips to true at the first letter not in firstHalfLetters, so firstHalfRowCount is captured
     * only once per activity.
     */
    private boolean isFirstHalfCompleted = false;
    private ArrayList<GridLayout.Spec> columnNumbersList = new ArrayList<GridLayout.Spec>();
    /**
     * Last row used per letter, zero-based: the first A goes to row 0 and stores 0, and the next A
     * goes to row 1 and stores 1.
     */
    private HashMap<String, Integer> hmLettersRepeatCount = new HashMap<>();
    /**
     * firstHalfRowCount is the first grid row of the second block. lostLettersCount is the number
     * of letters currently flagged missing, as shown in tvLostLettersCount.
     */
    private int firstHalfRowCount, lostLettersCount = 0;
    /**
     * Holds the same letters as selectedLostCharacterIds; the id list is what gets submitted, and
     * this list is what Clear walks to restyle views.
     */
    private List<LostCharacterDO> selectedLostcharacters = new ArrayList<>();
    private List<String> selectedLostCharacterIds = new ArrayList<>();
    /**
     * Tells onResponse which request to repeat after re-authentication; it starts as the fetch and
     * switches to the send once Clear or Submit is pressed.
     */
    private ApiCallType apiCallType = ApiCallType.GET_LOST_CHARACTERS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_letters);

        sharedPrefUtil = new SharedPrefUtil(this);
        firstHalfLetters = Arrays.asList(getResources().getStringArray(R.array.firstHalfLetters));
        secondHalfLetters = Arrays.asList(getResources().getStringArray(R.array.secondHalfLetters));
        vowels = Arrays.asList(getResources().getStringArray(R.array.vowels));

        // Column specs 0 to 12, so column i of the grid is columnNumbersList.get(i).
        for (int i = 0; i < 13; i++) {
            columnNumbersList.add(GridLayout.spec(i));
        }
        initUI();
        // The fetch is asynchronous, so the grid is empty until its callback runs arrangeLetters.
        try {
            callGetLostCharacters(sharedPrefUtil.getString("LOGIN_USER_TOKEN"),
                    sharedPrefUtil.getString("LOGIN_USER_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        glLostLetters = findViewById(R.id.glLostLetters);
        tvLostLettersCount = findViewById(R.id.tvLostLettersCount);
        btnBack = findViewById(R.id.btnBack);
        btnClearAll = findViewById(R.id.btnClear);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Each button is at least 15% of the device width; on a 1000-pixel-wide screen that is 150
        // pixels.
        btnBack.setMinimumWidth((int) (Constants.getDeviceWidth() * .15));
        btnClearAll.setMinimumWidth((int) (Constants.getDeviceWidth() * .15));
        btnSubmit.setMinimumWidth((int) (Constants.getDeviceWidth() * .15));

        btnSubmit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);
    }

    /**
     * Builds one inflated item per letter, records its initial selection and M/W pairing, wires
     * the toggle handler, and places it in the grid by letter and repeat count.
     */
    private void arrangeLetters() {
        // Removing views and clearing row counters lets a redraw restart every letter at its first
        // row.
        glLostLetters.removeAllViews();
        hmLettersRepeatCount.clear();
        if (lostCharacterDOs != null && lostCharacterDOs.size() > 0) {
            for (LostCharacterDO lostCharacterDO : lostCharacterDOs) {
                View viewLetter = getLayoutInflater().inflate(R.layout.lost_letter_item, null);
                TextView tvLetter = viewLetter.findViewById(R.id.tvLetter);
                // Letters the server already flags as missing start out selected and counted, so
                // Submit resends them unless the user clears them.
                if (lostCharacterDO.isMissingCharacter()) {
                    lostLettersCount++;
                    selectedLostcharacters.add(lostCharacterDO);
                    selectedLostCharacterIds.add(lostCharacterDO.getId());
                }
                if (lostCharacterDO.getLetter().equals("M")) {
                    numOfMLetters.add(lostCharacterDO);
                } else if (lostCharacterDO.getLetter().equals("W")) {
                    numOfWLetters.add(lostCharacterDO);
                }
                // Styling runs before the item is added, so the count label already includes this
                // letter if it is missing.
                updateCharacterUI(lostCharacterDO, tvLetter);
                tvLetter.setText(lostCharacterDO.getLetter());
                // The tag holds the data object, which lets the click handler read it back and
                // lets Clear and the partner update find the view with findViewWithTag.
                tvLetter.setTag(lostCharacterDO);
                tvLetter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An M and the W at the same index are toggled together
                        LostCharacterDO letterWMDO = null;
                        LostCharacterDO characterDO = (LostCharacterDO) v.getTag();
                        if (characterDO.isMissingCharacter()) {
                            selectedLostcharacters.remove(characterDO);
                            selectedLostCharacterIds.remove(characterDO.getId());
                            lostLettersCount--;
                            if (characterDO.getLetter().equals("M")) {
                                // The tapped M's position picks its partner; the second M (index
                                // 1) pairs with numOfWLetters.get(1).
                                letterWMDO = numOfWLetters.get(numOfMLetters.indexOf(characterDO));
                            } else if (characterDO.getLetter().equals("W")) {
                                letterWMDO = numOfMLetters.get(numOfWLetters.indexOf(characterDO));
                            }
                            // The partner's selection entry and count change here, before its flag
                            // flips, and only while it is missing too. Its updateCharacterUI call
                            // then shows the count with both letters included.
                            if (letterWMDO != null && letterWMDO.isMissingCharacter()) {
                                selectedLostcharacters.remove(letterWMDO);
                                selectedLostCharacterIds.remove(letterWMDO.getId());
                                lostLettersCount--;
                                letterWMDO.setMissingCharacter(!letterWMDO.isMissingCharacter());
                                updateCharacterUI(letterWMDO, glLostLetters.findViewWithTag(letterWMDO));
                            }
                        } else {
                            selectedLostcharacters.add(characterDO);
                            selectedLostCharacterIds.add(characterDO.getId());
                            lostLettersCount++;
                            if (characterDO.getLetter().equals("M")) {
                                letterWMDO = numOfWLetters.get(numOfMLetters.indexOf(characterDO));
                            } else if (characterDO.getLetter().equals("W")) {
                                letterWMDO = numOfMLetters.get(numOfWLetters.indexOf(characterDO));
                            }
                            // The W/M partner is added only if it is not already missing, so a
                            // partner selected earlier is not counted twice.
                            if (letterWMDO != null && !letterWMDO.isMissingCharacter()) {
                                selectedLostcharacters.add(letterWMDO);
                                selectedLostCharacterIds.add(letterWMDO.getId());
                                lostLettersCount++;
                                letterWMDO.setMissingCharacter(!letterWMDO.isMissingCharacter());
                                updateCharacterUI(letterWMDO, glLostLetters.findViewWithTag(letterWMDO));
                            }
                        }
                        // The tapped letter's own flag flips last, so every check above reads its
                        // state from before the tap.
                        characterDO.setMissingCharacter(!characterDO.isMissingCharacter());
                        updateCharacterUI(characterDO, (TextView) v);
                    }
                });
                // First-half letters fill rows from 0 down, in the column of their index in
                // firstHalfLetters; with A at index 0, three As land in rows 0, 1 and 2 of column
                // 0.
                if (firstHalfLetters.contains(lostCharacterDO.getLetter())) {
                    if (hmLettersRepeatCount.containsKey(lostCharacterDO.getLetter())) {
                        int rowvalue = hmLettersRepeatCount.get(lostCharacterDO.getLetter());
                        rowvalue++;
                        hmLettersRepeatCount.put(lostCharacterDO.getLetter(), rowvalue);
                        glLostLetters.addView(viewLetter, new GridLayout.LayoutParams(GridLayout.spec(rowvalue),
                                columnNumbersList.get(firstHalfLetters.indexOf(lostCharacterDO.getLetter()))));
                    } else {
                        hmLettersRepeatCount.put(lostCharacterDO.getLetter(), 0);
                        glLostLetters.addView(viewLetter, new GridLayout.LayoutParams(GridLayout.spec(0),
                                columnNumbersList.get(firstHalfLetters.indexOf(lostCharacterDO.getLetter()))));
                    }
                } else {
                    // With first-half letters occupying rows 0 to 2, getRowCount returns 3, so the
                    // first B-type letter of the second half goes to row 3 and its repeat to row
                    // 4. Rows added by first-half letters after this point are not counted.
                    if (!isFirstHalfCompleted) {
                        isFirstHalfCompleted = true;
                        firstHalfRowCount = glLostLetters.getRowCount();
                    }


                    if (hmLettersRepeatCount.containsKey(lostCharacterDO.getLetter())) {
                        int rowvalue = hmLettersRepeatCount.get(lostCharacterDO.getLetter());
                        rowvalue++;
                        hmLettersRepeatCount.put(lostCharacterDO.getLetter(), rowvalue);
                        glLostLetters.addView(viewLetter, new GridLayout.LayoutParams(GridLayout.spec(firstHalfRowCount + rowvalue),
                                columnNumbersList.get(secondHalfLetters.indexOf(lostCharacterDO.getLetter()))));
                    } else {
                        hmLettersRepeatCount.put(lostCharacterDO.getLetter(), 0);
                        glLostLetters.addView(viewLetter, new GridLayout.LayoutParams(GridLayout.spec(firstHalfRowCount),
                                columnNumbersList.get(secondHalfLetters.indexOf(lostCharacterDO.getLetter()))));
                    }
                }
            }
        }
    }


    /**
     * Restyles one letter view from its flag: missing letters get black text on a rounded
     * background at half opacity, and other letters get no background, full opacity and a vowel or
     * consonant color.
     */
    private void updateCharacterUI(LostCharacterDO lostCharacterDO, TextView tvLetter) {
        if (lostCharacterDO.isMissingCharacter()) {
            tvLetter.setTextColor(getResources().getColor(R.color.black));
            tvLetter.setBackgroundResource(R.drawable.white_half_round_rect_bg);
            tvLetter.setAlpha(0.5f);
        } else if (vowels.contains(lostCharacterDO.getLetter())) {
            tvLetter.setBackgroundResource(0);
            tvLetter.setTextColor(getResources().getColor(R.color.vowel_yellow));
            tvLetter.setAlpha(1f);
        } else {
            tvLetter.setBackgroundResource(0);
            tvLetter.setTextColor(getResources().getColor(R.color.consonant_blue));
            tvLetter.setAlpha(1f);
        }
        // The count is padded to two digits, so 7 prints as 07 and 12 as 12. It shows
        // lostLettersCount as it stands, so callers adjust the count before calling this.
        tvLostLettersCount.setText(getString(R.string.Lostletters) + " " + (lostLettersCount < 10 ? "0" + lostLettersCount : lostLettersCount));

    }

    /**
     * Runs only when a connection is available; otherwise it shows an alert and makes no request.
     */
    private void callGetLostCharacters(String tokenId, final String parentId) throws Exception {
        if (NetworkUtil.checkInternetConnection(this)) {
            try {
                showProgressDialog(getString(R.string.Please_Wait));
                // The token is sent as a Bearer header, and parentId is the stored user id.
                ApiClient.getApiInterface(this).getLostCharacters("Bearer " + tokenId, parentId).enqueue(new Callback<List<LostCharacterDO>>() {
                    @Override
                    public void onResponse(Call<List<LostCharacterDO>> call, Response<List<LostCharacterDO>> response) {
                        dismissProgressDialog();
                        try {
                            if (response.body() != null) {
                                // The response list replaces the current data and the grid is
                                // rebuilt from it.
                                lostCharacterDOs = response.body();
                                arrangeLetters();
                            } else {
                                // A 401 hands this activity to the re-authentication call as
                                // listener; apiCallType still names the fetch at this point unless
                                // a button changed it.
                                if (response.code() == Constants.RESPONSE_CODE_UNAUTHORIZED) {
                                    NetworkUtil.callReAuthenticationAPI(SPLostLettersActivity.this, SPLostLettersActivity.this, true);
                                } else if (response.errorBody() != null) {
                                    JSONObject errorJson = new JSONObject(response.errorBody().string());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<List<LostCharacterDO>> call, Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();

                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
            }

        } else {
            Util.showAlert(this, getString(R.string.We_Need_Internet), getString(R.string.Please_Connect_Internet), getString(R.string.Ok), null);
        }
    }

    /**
     * Sends the ids of the letters currently selected; on success the screen closes with the same
     * result as the back button.
     */
    private void callSendLostLetters(String tokenId, final String parentId) throws Exception {
        if (NetworkUtil.checkInternetConnection(this)) {

            showProgressDialog(getString(R.string.Please_Wait));
            // The request sends a new list filled from selectedLostCharacterIds rather than the
            // field itself.
            ArrayList<String> letters = new ArrayList<>();
            letters.addAll(selectedLostCharacterIds);
            // With nothing selected, the list holds a single empty-string entry instead of being
            // sent empty.
            if (letters.size() == 0) {
                letters.add("");
            }
            ApiClient.getApiInterface(this).sendLostCharacters("Bearer " + tokenId, parentId, letters).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissProgressDialog();
                    try {
                        // Any non-null body counts as success: result code 1008 with
                        // EXTRA_FROM_MENU set, then finish.
                        if (response.body() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_FROM_MENU", true);
                            setResult(1008, intent);
                            finish();
                        } else {
                            if (response.code() == Constants.RESPONSE_CODE_UNAUTHORIZED) {
                                // Re-authentication is started here and the error body is still
                                // read afterwards; any exception from that read is caught below.
                                NetworkUtil.callReAuthenticationAPI(SPLostLettersActivity.this, SPLostLettersActivity.this, true);
                            }
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();

                }
            });
        } else {
            Util.showAlert(this, getString(R.string.We_Need_Internet), getString(R.string.Please_Connect_Internet), getString(R.string.Ok), null);
        }
    }

    /**
     * Handles the three buttons; letter taps have their own listener set in arrangeLetters.
     */
    @Override
    public void onClick(View v) {
        // Back returns result code 1008 with EXTRA_FROM_MENU, just as a successful submit does,
        // but sends nothing.
        if (v.getId() == R.id.btnBack) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FROM_MENU", true);
            setResult(1008, intent);
            finish();
        } else if (v.getId() == R.id.btnClear) {
            apiCallType = ApiCallType.SEND_LOST_CHARACTERS;
            // Zeroing the count before the restyle loop makes every label update print 00.
            lostLettersCount = 0;
            if (selectedLostcharacters.size() > 0) {
                for (LostCharacterDO lostCharacterDO : selectedLostcharacters) {
                    TextView tvLetter = glLostLetters.findViewWithTag(lostCharacterDO);
                    lostCharacterDO.setMissingCharacter(false);
                    updateCharacterUI(lostCharacterDO, tvLetter);
                }
            }
            // Both selection lists are emptied after the loop, because clearing them inside it
            // would break iteration over selectedLostcharacters.
            selectedLostcharacters.clear();
            selectedLostCharacterIds.clear();
        } else if (v.getId() == R.id.btnSubmit) {
            try {
                // Set before the call so that a 401 retry through onResponse repeats the send, not
                // the fetch.
                apiCallType = ApiCallType.SEND_LOST_CHARACTERS;
                callSendLostLetters(sharedPrefUtil.getString("LOGIN_USER_TOKEN"),
                        sharedPrefUtil.getString("LOGIN_USER_ID"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The system back key does nothing here; the Back button is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Playset Bluetooth callbacks from the base activity have no effect on this screen.
     */
    @Override
    public void lettersFromPlayset(String letters, byte[] hexData) {

    }

    @Override
    public void batteryLevel(String level) {

    }

    @Override
    public void lcdsStates(byte[] status) {

    }

    @Override
    public void connectedPlayset() {

    }

    @Override
    public void availableServices() {

    }

    @Override
    public void disconnectedPlayset() {

    }

    @Override
    public void firmwareUpdateStatus(int progress) {

    }

    @Override
    public void playsetName(String name) {

    }

    @Override
    public void playsetFirmwareRevision(String rivision) {

    }

    @Override
    public void playsetModelNumber(String modelNumber) {

    }

    @Override
    public void playsetHardwareRevision(String hardwareRivision) {

    }

    @Override
    public void playsetManufacturerName(String manufacturerName) {

    }

    @Override
    public void gamePaused(boolean isScreenLocked) {

    }

    @Override
    protected void didNavigatesToMainMenu() {

    }

    /**
     * Repeats the request named by apiCallType, reading the token and user id from shared
     * preferences again at the time of the retry.
     */
    @Override
    public void onResponse(Object object) {
        try {
            if (apiCallType == ApiCallType.GET_LOST_CHARACTERS) {
                callGetLostCharacters(sharedPrefUtil.getString("LOGIN_USER_TOKEN"),
                        sharedPrefUtil.getString("LOGIN_USER_ID"));
            } else if (apiCallType == ApiCallType.SEND_LOST_CHARACTERS) {
                callSendLostLetters(sharedPrefUtil.getString("LOGIN_USER_TOKEN"),
                        sharedPrefUtil.getString("LOGIN_USER_ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object error) {
        // Failures reported to this listener are only logged; no request is retried.
        Logger.error("Error", error.toString());
    }
}
