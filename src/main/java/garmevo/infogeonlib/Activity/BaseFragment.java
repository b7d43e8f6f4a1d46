/*
 * Abstract Fragment base that adds one package-visible static flag named enabled.
 */
package garmevo.infogeonlib.Activity;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    static boolean enabled;
}
