/*
 * Stand-in: the support library's PagerAdapter (com.google.android:support-v4:r7), under the name
 * that the survey imports.
 */
package unnamed;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
