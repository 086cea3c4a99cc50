/*
 * Orders authentication rules by ascending rule priority, so rules with lower priority values come
 * first. The static sort helper builds a new comparator and sorts the caller's list in place. Each
 * compare call logs both rules at trace level before it compares them.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AuthenticationRuleComparator implements Serializable, Comparator<AuthenticationRuleVO> {
    private static final long serialVersionUID = 1L;
    private static LogPrinter sLog = Log.getLog("Device/Access/AuthenticationRules/RulePattern");

    @Override
    public int compare(AuthenticationRuleVO o1, AuthenticationRuleVO o2) {
        if (sLog.atTrace()) {
            sLog.trace(this, "Comparing auth rules:");
            sLog.trace(this,"AuthenticationRuleVO vo1: ["+o1+"]");
            sLog.trace(this,"AuthenticationRuleVO vo2: ["+o2+"]");
        }
        // Equal priorities give 0, and because Collections.sort is stable, such rules keep their
        // original relative order.
        return ((AuthenticationRuleVO) o1).getRulePriority().
        compareTo(((AuthenticationRuleVO) o2).getRulePriority());
    }

    public static void sort(List<AuthenticationRuleVO> list) {
        Comparator<AuthenticationRuleVO> comparator =
            new AuthenticationRuleComparator();
        // Now sort the list
        Collections.sort(list, comparator);
    }
}
