/*
 * Keeps a per-session trail of navigation steps, each an outcome with a label. push adds a step at
 * the end, pop takes the newest step off the end, and getBreadcrumbs shows the trail in the order
 * it was pushed.
 */
package ru.drasavio.faces.web.bean;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
@Deprecated
public class BreadcrumbsBean implements Serializable  {
    
    /**
     * Immutable pair of a navigation outcome and its display label; only push creates entries.
     */
    public static class Entry implements Serializable {
        
        private final String outcome;
        private final String label;
        
        private Entry(String outcome, String label) {
            this.outcome = outcome;
            this.label = label;
        }

        public String getOutcome() {
            return outcome;
        }

        public String getLabel() {
            return label;
        }
        
    } 
    
    private Deque<Entry> breadcrumbs = new ArrayDeque<Entry>();
    
    /**
     * Duplicates are not checked: pushing the same outcome twice stores two entries.
     */
    public void push(String outcome, String label) {
        breadcrumbs.addLast(new Entry(outcome, label));
    }
            
    public Collection<Entry> getBreadcrumbs() {
        // The returned view cannot be changed, yet later pushes and pops show through it.
        return Collections.unmodifiableCollection(breadcrumbs);
    }
    
    public String pop() {
        Entry entry; 
        // The last remaining entry is never removed, so repeated pops keep returning the first
        // outcome pushed. With nothing pushed there is no outcome.
        if (breadcrumbs.size() > 1) {
            entry = breadcrumbs.pollLast();
        } else {
            entry = breadcrumbs.peekLast();
        }
        return entry != null ? entry.getOutcome() : null;
    } 
    
}
