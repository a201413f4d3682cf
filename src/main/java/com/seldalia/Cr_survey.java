package com.seldalia;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilera.cr_survey.Cr_survey_utilities;

import java.util.ArrayList;

import unnamed.PagerAdapter;
import unnamed.ViewPager;

/**
 * Survey screen shown as a fragment. It implements the submit delegate so that Cr_survey_utilities
 * can report back whether a submission succeeded or failed.
 */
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
     * Items of type BT_item, held in an ArrayList so their order is kept. Keep this order in step
     * with any page index taken from the pager.
     */
    private ArrayList<BT_item> childItems;

    /**
     * Text view for the page number. It is a plain field, so any code that changes the pager
     * position also has to update this view.
     */
    private TextView       pageNumber;

    private ImageView       logoImage;

    
    /**
     * Reference of the fragment's own type, kept as a field separate from this.
     */
    private Cr_survey theInstance;

    /**
     * Source address and local file name are held as a pair. The download worker carries its own
     * copies of the same two values.
     */
    private String         dataURL;
    private String         saveAsFileName;

    /**
     * Flag read when building the screen. Other members only see its value, not whether it was
     * ever set.
     */
    private boolean        showSubmitButton;

    /**
     * Holds the JSON text as a String, which is the same type parseScreenData accepts.
     */
    private String         JSONData;

    /**
     * Package-private rather than private, so other classes in com.seldalia can reach this
     * Handler.
     */
    Handler          downloadScreenDataHandler;

    /**
     * At most one worker is referenced at a time. Assigning a new worker replaces the old
     * reference but does not stop the old thread.
     */
    private DownloadScreenDataWorker downloadScreenDataWorker;

    /**
     * Boolean field, so it starts as false on each new fragment instance until some code sets it.
     */
    private boolean        didLoadData;

    public Cr_survey() {
        throw new Error("Unresolved compilation problems: \n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.view.PagerAdapter cannot be resolved\n\tThe import android.support.v4.view.ViewPager cannot be resolved\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe type android.support.v4.view.ViewPager$PageTransformer cannot be resolved. It is indirectly referenced from required .class files\n\tThe method pageTransformer() from the type Cr_survey_utilities refers to the missing type ViewPager$PageTransformer\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method onPageSelected(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrolled(int, float, int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrollStateChanged(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method isViewFromObject(View, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tThe method instantiateItem(ViewGroup, int) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method destroyItem(ViewGroup, int, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method getCount() of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
    }

    /**
     * Inner, non-static Thread, so each worker keeps a reference to its enclosing Cr_survey for as
     * long as the thread lives.
     */
    public class DownloadScreenDataWorker extends Thread {
        /**
         * Plain boolean with no volatile or locking. A change made by one thread is not guaranteed
         * to be seen by another.
         */
        boolean threadRunning;
        String  downloadURL;
        /**
         * Shadows the outer field of the same name. Inside the worker, the unqualified name refers
         * to this copy.
         */
        String  saveAsFileName;

        public DownloadScreenDataWorker() {
            throw new Error("Unresolved compilation problems: \n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.view.PagerAdapter cannot be resolved\n\tThe import android.support.v4.view.ViewPager cannot be resolved\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe type android.support.v4.view.ViewPager$PageTransformer cannot be resolved. It is indirectly referenced from required .class files\n\tThe method pageTransformer() from the type Cr_survey_utilities refers to the missing type ViewPager$PageTransformer\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method onPageSelected(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrolled(int, float, int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrollStateChanged(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method isViewFromObject(View, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tThe method instantiateItem(ViewGroup, int) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method destroyItem(ViewGroup, int, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method getCount() of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
        }

        /**
         * Setters are package-private, so only code in com.seldalia can configure a worker.
         */
        void setThreadRunning(boolean value) {
            throw new Error("Unresolved compilation problem: \n");
        }

        void setDownloadURL(String value) {
            throw new Error("Unresolved compilation problem: \n");
        }

        void setSaveAsFileName(String value) {
            throw new Error("Unresolved compilation problem: \n");
        }

        /**
         * Runs on the worker thread, not the UI thread. Android views must only be touched from
         * the UI thread.
         */
        @Override
        public void run() {
            throw new Error("Unresolved compilation problem: \n");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        throw new Error("Unresolved compilation problems: \n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe type android.support.v4.view.ViewPager$PageTransformer cannot be resolved. It is indirectly referenced from required .class files\n\tThe method pageTransformer() from the type Cr_survey_utilities refers to the missing type ViewPager$PageTransformer\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method onPageSelected(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrolled(int, float, int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrollStateChanged(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n");
    }

    /**
     * Parses the screen's JSON data.
     */
    public void parseScreenData(String data) {
        throw new Error("Unresolved compilation problems: \n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
    }

    /**
     * Private, so submitting happens only from within this class.
     */
    private void submitData() {
        throw new Error("Unresolved compilation problem: \n\tViewPager cannot be resolved to a type\n");
    }

    /**
     * Public entry point for reloading the screen's data from outside the class.
     */
    public void refreshScreenData() {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * A simple pager adapter that provides the pages of the survey.
     */
    private class ViewPagerAdapter {

        private ViewPagerAdapter() {
            throw new Error("Unresolved compilation problems: \n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.app cannot be resolved\n\tThe import android.support.v4.view.PagerAdapter cannot be resolved\n\tThe import android.support.v4.view.ViewPager cannot be resolved\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe type android.support.v4.view.ViewPager$PageTransformer cannot be resolved. It is indirectly referenced from required .class files\n\tThe method pageTransformer() from the type Cr_survey_utilities refers to the missing type ViewPager$PageTransformer\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method onPageSelected(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrolled(int, float, int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tThe method onPageScrollStateChanged(int) of type new OnPageChangeListener(){} must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method isViewFromObject(View, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tThe method instantiateItem(ViewGroup, int) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method destroyItem(ViewGroup, int, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n\tThe method getCount() of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tPagerAdapter cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
        }

        /**
         * Looks up the view at the given position within the given pager.
         */
        public View getView(int position, ViewPager pager) {
            throw new Error("Unresolved compilation problem: \n\tViewPager cannot be resolved to a type\n");
        }

        /**
         * Uses the signature of the pager adapter contract, which checks whether a page view
         * belongs to the given key object.
         */
        public boolean isViewFromObject(View view, Object object) {
            throw new Error("Unresolved compilation problem: \n\tThe method isViewFromObject(View, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n");
        }

        /**
         * Follows the pager contract: it receives the container and a position, and the object it
         * returns is later passed to destroyItem and isViewFromObject.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            throw new Error("Unresolved compilation problems: \n\tThe method instantiateItem(ViewGroup, int) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
        }

        /**
         * Receives the same object that instantiateItem returned for this position.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            throw new Error("Unresolved compilation problems: \n\tThe method destroyItem(ViewGroup, int, Object) of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n\tViewPager cannot be resolved to a type\n\tViewPager cannot be resolved to a type\n");
        }

        /**
         * Page count. Positions passed to the other adapter methods range from 0 to this count
         * minus one.
         */
        public int getCount() {
            throw new Error("Unresolved compilation problem: \n\tThe method getCount() of type Cr_survey.ViewPagerAdapter must override or implement a supertype method\n");
        }
    }

    /**
     * Fragment menu hook. The fragment framework calls it only when the fragment has declared that
     * it has an options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Returns whether the item was handled. Returning false lets the item fall through to other
     * handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Called by Cr_survey_utilities once the survey has been submitted.
     */
    @Override
    public void surveyWasSubmitted() {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Called automatically by Cr_survey_utilities when there was an error
     * submitting
     * the survey
     */
    @Override
    public void errorSubmitting(String errorMessage) {
        // errorMessage comes from Cr_survey_utilities as a String.
        throw new Error("Unresolved compilation problem: \n");
    }
}
