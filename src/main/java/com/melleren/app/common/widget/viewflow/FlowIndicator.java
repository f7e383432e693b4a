package com.melleren.app.common.widget.viewflow;

/**
 * Interface for ViewFlow indicators
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Binds the indicator to the given view flow.
	 */
	void setViewFlow(ViewFlow view);
	
	/**
	 * Scroll updates arrive here, besides the switch callbacks inherited from ViewSwitchListener.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
		
		
}
