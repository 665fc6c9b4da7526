/*
 * Callback a hosted fragment uses to reach its activity; LoadingActivity implements it and ignores
 * both arguments.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.fragment;

import android.net.Uri;

/**
 * Implemented by the activity that hosts FloatingFragment (id 0) and PanelFragment (id 1).
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(int id, Uri uri);
}
