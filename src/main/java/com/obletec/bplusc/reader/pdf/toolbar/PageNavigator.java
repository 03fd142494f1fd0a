/*
 * Tracks a named position within a count of pages and steps forward or back one page at a time,
 * between 1 and the total.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

public class PageNavigator {
    private int current;
    private int total;
    private String name;

    public PageNavigator(String name, int current, int total) {

        this.name = name;
        this.current = current;
        this.total = total;

        // A starting page beyond the total is reset to 0, which is below the range movePrevious
        // allows; moveNext from 0 goes to 1.
        if (this.current > this.total) {
            this.current = 0;
        }
    }

    public String getName() {
        return this.name;
    }

    public int getCurrent() {
        return this.current;
    }

    /**
     * No bounds check is made; any value is stored as given.
     */
    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean moveNext() {
        boolean result = false;
        if (this.current < this.total) {
            this.current++;
            result = true;
        }
        return result;
    }

    public boolean movePrevious() {
        boolean result = false;
        // Stops at 1, so from page 1 this returns false and leaves the page unchanged.
        if (this.current > 1) {
            this.current--;
            result = true;
        }
        return result;
    }

    public boolean hasNext() {
        if (this.current < this.total) {
            return true;
        }

        return false;
    }

    public boolean hasPrevious() {
        if (this.current > 1) {
            return true;
        }

        return false;
    }
}
