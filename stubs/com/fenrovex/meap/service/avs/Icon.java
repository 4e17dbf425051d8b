/* Stand-in for the device platform's panel icon: a name and its images. */
package com.fenrovex.meap.service.avs;

import java.util.ArrayList;
import java.util.List;

public class Icon {

	private String _defaultName;

	private List _imageDatas = new ArrayList();

	public Icon(String defaultName) {
		_defaultName = defaultName;
	}

	public String getDefaultName() {
		return _defaultName;
	}

	public void setDefaultName(String defaultName) {
		_defaultName = defaultName;
	}

	public void addIconImageData(IconImageData data) {
		_imageDatas.add(data);
	}

	public IconImageData[] getIconImageDatas() {
		return (IconImageData[]) _imageDatas.toArray(new IconImageData[_imageDatas.size()]);
	}

	public void removeIconImageData(IconImageData data) {
		_imageDatas.remove(data);
	}
}
