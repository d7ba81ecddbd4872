/*
 * A fragment that declares nothing beyond the support Fragment base.
 */
package com.lormetix.mainFragments;

import android.support.v4.app.Fragment;

public class BranchesFragment extends Fragment {
}
