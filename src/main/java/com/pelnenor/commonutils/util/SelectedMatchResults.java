package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.view.CloseMatchView;

import java.util.List;

/** The match the user picked among the close matches of an identification, if any. */
public class SelectedMatchResults {

    private final CloseMatchView selectedMatchView;
    private final List<CloseMatchView> lstCloseMatches;

    public SelectedMatchResults(CloseMatchView selectedMatchView, List<CloseMatchView> lstCloseMatches) {
        this.selectedMatchView = selectedMatchView;
        this.lstCloseMatches = lstCloseMatches;
    }

    public CloseMatchView getSelectedMatchView() {
        return selectedMatchView;
    }

    public List<CloseMatchView> getLstCloseMatches() {
        return lstCloseMatches;
    }
}
