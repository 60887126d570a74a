package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

public final class ScrollToEndRunnable implements Runnable {
    
    public final Camera boundCamera;
    
    public ScrollToEndRunnable(Camera boundCamera) {
        this.boundCamera = boundCamera;
    }
    
    @Override
    public void run() {
        // 66 is View.FOCUS_RIGHT.
        boundCamera.llContainer.fullScroll(66);
    }
}
