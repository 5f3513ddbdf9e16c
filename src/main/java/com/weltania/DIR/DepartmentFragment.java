/*
 * An empty support-library fragment with no views or behaviour.
 */
package com.weltania.DIR;

import android.support.v4.app.Fragment;

public class DepartmentFragment extends Fragment {
}
