package unnamed;

/**
 * Runs when no second tap followed a tap within the double-tap timeout: the tap is over.
 */
class TapRunnable implements Runnable
{
    final PageFlipView view;

    TapRunnable(PageFlipView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        // Both are cleared so the next tap counts as a first tap again.
        view.tapRunnable = null;
        view.pendingTap = false;
    }
}
