package com.pelnenor.commonutils.dialog;

import com.pelnenor.commonutils.fragment.PermissionRequestFragment;

/**
 * The dialog form of {@link PermissionRequestFragment}, for capture screens shown as dialogs.
 * Subclasses set mPermissionCheckCompleted when the permission flow has ended.
 */
public abstract class PermissionRequestDialogFragment extends PermissionRequestFragment {

    protected boolean mPermissionCheckCompleted = true;
}
