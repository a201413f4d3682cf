/*
 * Shows a survey as swipeable pages, one question view for each entry in a JSON "childItems"
 * array. onCreateView picks the data source in this order: text already parsed, the screen's own
 * JSON when no "dataURL" is set, a saved file, or a fresh download. Downloads run on
 * DownloadScreenDataWorker, which writes a file copy and posts the text to
 * downloadScreenDataHandler on the main thread, and that handler calls parseScreenData.
 * parseScreenData builds ViewPagerAdapter, and submitData later reads every page's answer through
 * that adapter, keyed by item id, and passes them to Cr_survey_utilities.submitSurvey with this
 * fragment as the callback delegate.
 */
package com.seldalia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilera.cr_survey.Cr_survey_questionView;
import com.brilera.cr_survey.Cr_survey_utilities;
import com.tordetec.futureafricatv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Cr_survey extends BT_fragment implements Cr_survey_utilities.Cr_survey_submitDelegate {

    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * between the survey pages.
     */
    private ViewPager      mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Filled by each parse from the "childItems" array; the adapter's page count and lazy page
     * creation both read this list.
     */
    private ArrayList<BT_item> childItems;

    /**
     * Shows "current / total" with a 1-based current page, e.g. position 0 of 4 pages gives "1 /
     * 4".
     */
    private TextView       pageNumber;

    private ImageView       logoImage;

    
    /**
     * Set to this in the constructor and handed to submitSurvey as the delegate that receives
     * surveyWasSubmitted or errorSubmitting.
     */
    private Cr_survey theInstance;

    private String         dataURL;
    /**
     * Built as item id plus "_screenData.txt", so item "abc" gives "abc_screenData.txt"; the
     * worker writes downloads there and onCreateView reads it back on a later visit.
     */
    private String         saveAsFileName;

    private boolean        showSubmitButton;

    /**
     * Holds the last text that parsed without error; with didLoadData it lets a recreated view
     * re-parse it instead of reading the file or downloading again.
     */
    private String         JSONData;

    /**
     * Package-private rather than private, so other classes in com.seldalia can reach this
     * Handler.
     */
    Handler          downloadScreenDataHandler;

    private DownloadScreenDataWorker downloadScreenDataWorker;

    private boolean        didLoadData;

    public Cr_survey() {
        theInstance = this;
        // Bound to the main looper so parseScreenData, which updates the pager and label, runs on
        // the UI thread even though the worker posts from its own thread; a null payload means the
        // download produced no data.
        downloadScreenDataHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    Toast.makeText(seldalia_appDelegate.rootApp.context, R.string.errorDownloadingData, Toast.LENGTH_LONG).show();
                } else {
                    parseScreenData((String) msg.obj);
                }
            }
        };
    }

    /**
     * Fetches dataURL off the main thread and reports back only through downloadScreenDataHandler,
     * never touching views itself.
     */
    public class DownloadScreenDataWorker extends Thread {
        boolean threadRunning;
        String  downloadURL;
        String  saveAsFileName;

        public DownloadScreenDataWorker() {
            threadRunning = false;
            downloadURL = "";
            saveAsFileName = "";
        }

        /**
         * Setters are package-private, so only code in com.seldalia can configure a worker.
         */
        void setThreadRunning(boolean value) {
            threadRunning = value;
        }

        void setDownloadURL(String value) {
            downloadURL = value;
        }

        void setSaveAsFileName(String value) {
            saveAsFileName = value;
        }

        @Override
        public void run() {
            String data = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(downloadURL).openConnection();
                // Integer division accepts any 2xx status, e.g. 204 / 100 == 2; any other status
                // leaves data null.
                if (connection.getResponseCode() / 100 == 2) {
                    InputStream in = connection.getInputStream();
                    data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    in.close();
                    // The saved copy is written only after a successful read, with the same text
                    // that is then sent for parsing.
                    FileOutputStream out = seldalia_appDelegate.rootApp.context.openFileOutput(saveAsFileName, Context.MODE_PRIVATE);
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                connection.disconnect();
            } catch (IOException e) {
                BT_debugger.showIt(fragmentName + ":DownloadScreenDataWorker failed: " + e);
            }
            // Sent on success and on failure alike; a failed request or IOException leaves data
            // null, so the handler shows the error toast.
            downloadScreenDataHandler.sendMessage(downloadScreenDataHandler.obtainMessage(0, data));
            threadRunning = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"");
        View thisScreensView = inflater.inflate(R.layout.cr_survey, container, false);
        mPager = (ViewPager) thisScreensView.findViewById(R.id.pager);
        mPager.setPageTransformer(true, Cr_survey_utilities.pageTransformer());
        pageNumber = (TextView) thisScreensView.findViewById(R.id.pageNumber);
        logoImage = (ImageView) thisScreensView.findViewById(R.id.logoImage);
        String logoImageName = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "logoImage", "");
        if (logoImageName.length() > 0) {
            logoImage.setImageDrawable(BT_fileManager.getDrawableByName(logoImageName));
        }
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageNumber.setText((position + 1) + " / " + mPagerAdapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
        saveAsFileName = screenData.getItemId() + "_screenData.txt";
        // Only a value equal to "true", ignoring case, turns the submit menu item on; anything
        // else, including a missing key, gives false.
        showSubmitButton = Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "showSubmitButton", "false"));
        setHasOptionsMenu(true);

        // An earlier successful parse wins, then the screen's own JSON when there is no download
        // URL, then the file copy, and only then a download.
        File savedCopy = getActivity().getFileStreamPath(saveAsFileName);
        if (didLoadData) {
            parseScreenData(JSONData);
        } else if (dataURL.length() < 1) {
            parseScreenData(screenData.getJsonObject().toString());
        } else if (savedCopy.exists()) {
            try {
                parseScreenData(new String(Files.readAllBytes(savedCopy.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An unreadable saved copy falls back to downloading the data again.
                refreshScreenData();
            }
        } else {
            refreshScreenData();
        }
        return thisScreensView;
    }

    /**
     * Parses the screen's JSON data.
     */
    public void parseScreenData(String data) {
        BT_debugger.showIt(fragmentName + ":parseScreenData");
        try {
            // Malformed text or a missing "childItems" array throws JSONException, which shows a
            // toast and returns before JSONData, didLoadData or the adapter are replaced.
            JSONArray items = new JSONObject(data).getJSONArray("childItems");
            childItems = new ArrayList<BT_item>();
            for (int i = 0; i < items.length(); i++) {
                childItems.add(new BT_item(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            BT_debugger.showIt(fragmentName + ":parseScreenData EXCEPTION " + e);
            Toast.makeText(getActivity(), R.string.errorItems, Toast.LENGTH_LONG).show();
            return;
        }
        JSONData = data;
        didLoadData = true;
        // A new adapter starts with no cached pages, so answers entered before a refresh are
        // dropped once new data is parsed.
        mPagerAdapter = new ViewPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        // An empty item list leaves the label blank instead of showing "1 / 0".
        pageNumber.setText(childItems.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + " / " + mPagerAdapter.getCount());
    }

    private void submitData() {
        JSONObject answers = new JSONObject();
        // Before any data is parsed there is no adapter, so the loop is skipped and an empty
        // answers object is submitted.
        int count = mPagerAdapter == null ? 0 : mPagerAdapter.getCount();
        try {
            for (int i = 0; i < count; i++) {
                // getView creates any page not yet built, so questions the user never swiped to
                // still give an answer.
                Cr_survey_questionView question = (Cr_survey_questionView) ((ViewPagerAdapter) mPagerAdapter).getView(i, mPager);
                answers.put(question.getItemId(), JSONObject.wrap(question.retrieveValue()));
            }
        } catch (JSONException e) {
            BT_debugger.showIt(fragmentName + ":submitData EXCEPTION " + e);
        }
        Cr_survey_utilities.submitSurvey(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "submitURL", ""), answers, theInstance);
    }

    /**
     * Each call starts a new thread; the result reaches parseScreenData through the handler, so
     * the pages update only when the download finishes.
     */
    public void refreshScreenData() {
        downloadScreenDataWorker = new DownloadScreenDataWorker();
        downloadScreenDataWorker.setDownloadURL(dataURL);
        downloadScreenDataWorker.setSaveAsFileName(saveAsFileName);
        downloadScreenDataWorker.setThreadRunning(true);
        downloadScreenDataWorker.start();
    }

    /**
     * One page of the survey from its child item: the question, its choices and the looks the item sets.
     */
    private Cr_survey_questionView makeQuestionView(BT_item item, int position, Context context) {
        JSONObject json = item.getJsonObject();
        Cr_survey_questionView question = new Cr_survey_questionView(context,
                Cr_survey_questionView.parseQuestionType(BT_strings.getJsonPropertyValue(json, "questionType", "")));
        question.insertQuestionText(BT_strings.getJsonPropertyValue(json, "questionText", ""));
        JSONArray choices = json.optJSONArray("answerChoices");
        if (choices != null) {
            ArrayList<String> answerChoices = new ArrayList<String>();
            for (int i = 0; i < choices.length(); i++) {
                answerChoices.add(choices.optString(i));
            }
            question.setAnswerChoices(answerChoices);
        }
        if (json.has("maxRating")) {
            // The rating, star, slider and background settings are applied only when their keys
            // exist; a maxRating that is not an integer makes parseInt throw
            // NumberFormatException.
            question.setMaxRating(Integer.parseInt(BT_strings.getJsonPropertyValue(json, "maxRating", "5")));
        }
        if (json.has("defaultRating")) {
            question.setDefaultRating(Float.parseFloat(BT_strings.getJsonPropertyValue(json, "defaultRating", "0")));
        }
        if (json.has("starColor")) {
            question.setStarColor(BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(json, "starColor", "")));
        }
        if (json.has("sliderColor")) {
            question.setSliderColor(BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(json, "sliderColor", "")));
        }
        if (json.has("backgroundColor")) {
            question.setBackgroundColor(BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(json, "backgroundColor", "")));
        }
        question.setCheckmarkImage(context.getDrawable(R.drawable.cr_green_check));
        question.setUncheckedImage(context.getDrawable(R.drawable.cr_blank));
        // itemId is the key under which submitData stores this question's answer; questionNumber
        // is 1-based, so position 0 is question 1.
        question.itemId = item.getItemId();
        question.questionNumber = position + 1;
        // Only photo-attachment questions get an ImageView to hold the user's picture.
        if (question.theQuestionType == Cr_survey_questionView.CRQuestionType.CRQuestionTypeAttachPhoto) {
            question.userPhoto = new ImageView(context);
        }
        return question;
    }

    /**
     * A simple pager adapter that provides the pages of the survey.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /** One question view a child item, made once and kept so that answers outlive paging. */
        private final Cr_survey_questionView[] pages;

        private ViewPagerAdapter() {
            // Sized once from childItems, with every slot null until getView first builds that
            // page.
            pages = new Cr_survey_questionView[childItems.size()];
        }

        public View getView(int position, ViewPager pager) {
            if (pages[position] == null) {
                pages[position] = makeQuestionView(childItems.get(position), position, pager.getContext());
            }
            return pages[position];
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View page = getView(position, (ViewPager) container);
            container.addView(page);
            return page;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager only; the instance stays in pages, so coming back
            // shows the same answers.
            container.removeView((View) object);
        }

        public int getCount() {
            return childItems.size();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Resource ids double as menu item ids, which onOptionsItemSelected matches to choose
        // submit or refresh.
        if (showSubmitButton) {
            menu.add(Menu.NONE, R.string.submit, Menu.NONE, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Refresh is offered only when there is a URL to download from.
        if (dataURL.length() > 0) {
            menu.add(Menu.NONE, R.string.refresh, Menu.NONE, R.string.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.submit) {
            submitData();
            return true;
        }
        if (item.getItemId() == R.string.refresh) {
            refreshScreenData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by Cr_survey_utilities once the survey has been submitted.
     */
    @Override
    public void surveyWasSubmitted() {
        Toast.makeText(seldalia_appDelegate.rootApp.context, "Thank you! Your answers were sent.", Toast.LENGTH_LONG).show();
    }

    /**
     * Called automatically by Cr_survey_utilities when there was an error
     * submitting
     * the survey
     */
    @Override
    public void errorSubmitting(String errorMessage) {
        // Shows the message passed in by the submit helper as-is.
        Toast.makeText(seldalia_appDelegate.rootApp.context, errorMessage, Toast.LENGTH_LONG).show();
    }
}
