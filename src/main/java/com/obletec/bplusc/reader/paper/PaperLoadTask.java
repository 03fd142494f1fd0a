/*
 * Runnable that, when run, makes the reader held by the activity reference reload its page.
 */
package com.obletec.bplusc.reader.paper;

class PaperLoadTask implements Runnable {

    private final PaperActivityRef activityRef;

    PaperLoadTask(PaperActivityRef ref) {
        this.activityRef = ref;
    }

    @Override
    public void run() {
        activityRef.reader.reloadPage();
    }
}
