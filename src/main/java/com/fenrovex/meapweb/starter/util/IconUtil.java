package com.fenrovex.meapweb.starter.util;

import com.fenrovex.meap.service.avs.Icon;
import com.fenrovex.meap.service.avs.IconImageData;

import java.applet.Applet;
import java.awt.AWTError;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

/**
 * Utility class for AVS Icon.<br>
 *    
 */
public final class IconUtil {
    
    /**
     * Create AVS Icon from the URL of icon image.<br>
     * 
     * @param iconName name of AVS Icon you want to create.
     * @param iconUrlKindL URL of AVS Icon (kind of L) you want to create.
     * @param iconUrlKindM URL of AVS Icon (kind of M) you want to create.
     * @param iconUrlKindS URL of AVS Icon (kind of S) you want to create.
     * @param iconUrlKindXS URL of AVS Icon (kind of XS) you want to create.
     * @return AVS Icon created.
     */
    public static Icon createIcon(String iconName, URL iconUrlKindL, URL iconUrlKindM, URL iconUrlKindS, URL iconUrlKindXS) {
    	// This behaves like the six-argument form with no Applet, so it returns without waiting
    	// for the images to load.
    	return createIcon(iconName, iconUrlKindL, iconUrlKindM, iconUrlKindS, iconUrlKindXS, null);
    }

    /**
     * Create AVS Icon from the URL of icon image.<br>
     * 
     * @param iconName name of AVS Icon you want to create.
     * @param iconUrlKindL URL of AVS Icon (kind of L) you want to create.
     * @param iconUrlKindM URL of AVS Icon (kind of M) you want to create.
     * @param iconUrlKindS URL of AVS Icon (kind of S) you want to create.
     * @param iconUrlKindXS URL of AVS Icon (kind of XS) you want to create.
     * @param applet If not null, the images are loaded with a MediaTracker
     * on this Applet before returning.
     * @return AVS Icon created.
     * @see MediaTracker#waitForID(int)
     */
    public static Icon createIcon(String iconName, URL iconUrlKindL, URL iconUrlKindM, URL iconUrlKindS, URL iconUrlKindXS, Applet applet) {
    
        // The icon is created even if no image is obtained, and in that case it holds no image
        // data.
        Icon icon = new Icon(iconName);

        // Image data of kind L
        Image iconImageSizeL = IconUtil.createImage(iconUrlKindL);
        // A null image, from a null URL or an AWTError, is skipped, so the icon may hold fewer
        // than four entries.
        if (iconImageSizeL != null) {
        	// The first IconImageData argument numbers the kind: 0 for L, 1 for M, 2 for S and 3
        	// for XS. The path-based overload uses the same numbers.
        	IconImageData iconImageDataSizeL =new IconImageData(0, iconImageSizeL);
            icon.addIconImageData(iconImageDataSizeL);
        }
        // Image data of kind M 
        Image iconImageSizeM = IconUtil.createImage(iconUrlKindM);
        if (iconImageSizeM != null) {
        	IconImageData iconImageDataSizeM =new IconImageData(1, iconImageSizeM);
            icon.addIconImageData(iconImageDataSizeM);
        }
        // Image data of kind S
        Image iconImageSizeS = IconUtil.createImage(iconUrlKindS);
        if (iconImageSizeS != null) {
        	IconImageData iconImageDataSizeS =new IconImageData(2, iconImageSizeS);
            icon.addIconImageData(iconImageDataSizeS);
        }
        // Image data of kind XS
        Image iconImageSizeXS = IconUtil.createImage(iconUrlKindXS);
        if (iconImageSizeXS != null) {
        	IconImageData iconImageDataSizeXS =new IconImageData(3, iconImageSizeXS);
            icon.addIconImageData(iconImageDataSizeXS);
        }

        if (applet != null) {
            MediaTracker tracker = new MediaTracker(applet);

            // All four images share one ID, so waitForID returns only when every one of them has
            // finished loading or failed.
            int trackerId = 0x00;
            tracker.addImage(iconImageSizeL, trackerId);
            tracker.addImage(iconImageSizeM, trackerId);
            tracker.addImage(iconImageSizeS, trackerId);
            tracker.addImage(iconImageSizeXS, trackerId);

            try {
                // An interrupt ends the wait silently, and the icon is returned with its images
                // possibly still loading.
                tracker.waitForID(trackerId);
            } catch (InterruptedException e) {
            }
        }

        return icon;
    }


    /**
     * Create AVS Icon from the path of icon image.<br>
     * 
     * @param iconName name of AVS Icon you want to create.
     * @param iconPathKindL path of AVS Icon (kind of L) you want to create.
     * @param iconPathKindM path of AVS Icon (kind of M) you want to create.
     * @param iconPathKindS path of AVS Icon (kind of S) you want to create.
     * @param iconPathKindXS path of AVS Icon (kind of XS) you want to create.
     * @return AVS Icon created.
     */
    public static Icon createIcon(String iconName, String iconPathKindL, String iconPathKindM, String iconPathKindS, String iconPathKindXS) {
    	// This behaves like the six-argument form with no Applet, so it returns without waiting
    	// for the images to load.
    	return createIcon(iconName, iconPathKindL, iconPathKindM, iconPathKindS, iconPathKindXS, null);
    }

    /**
     * Create AVS Icon from the path of icon image.<br>
     * 
     * @param iconName name of AVS Icon you want to create.
     * @param iconPathKindL path of AVS Icon (kind of L) you want to create.
     * @param iconPathKindM path of AVS Icon (kind of M) you want to create.
     * @param iconPathKindS path of AVS Icon (kind of S) you want to create.
     * @param iconPathKindXS path of AVS Icon (kind of XS) you want to create.
     * @param applet If not null, the images are loaded with a MediaTracker
     * on this Applet before returning.
     * @return AVS Icon created.
     * @see MediaTracker#waitForID(int)
     */
    public static Icon createIcon(String iconName, String iconPathKindL, String iconPathKindM, String iconPathKindS, String iconPathKindXS, Applet applet) {
    
        // Unlike the URL form, each path is first checked for an existing file, and a missing file
        // leaves that kind out.
        Icon icon = new Icon(iconName);

        // Image data of kind L
        Image iconImageSizeL = IconUtil.createImage(iconPathKindL);
        if (iconImageSizeL != null) {
        	IconImageData iconImageDataSizeL =new IconImageData(0, iconImageSizeL);
            icon.addIconImageData(iconImageDataSizeL);
        }
        // Image data of kind M 
        Image iconImageSizeM = IconUtil.createImage(iconPathKindM);
        if (iconImageSizeM != null) {
        	IconImageData iconImageDataSizeM =new IconImageData(1, iconImageSizeM);
            icon.addIconImageData(iconImageDataSizeM);
        }
        // Image data of kind S
        Image iconImageSizeS = IconUtil.createImage(iconPathKindS);
        if (iconImageSizeS != null) {
        	IconImageData iconImageDataSizeS =new IconImageData(2, iconImageSizeS);
            icon.addIconImageData(iconImageDataSizeS); 
        }
        // Image data of kind XS
        Image iconImageSizeXS = IconUtil.createImage(iconPathKindXS);
        if (iconImageSizeXS != null) {
        	IconImageData iconImageDataSizeXS =new IconImageData(3, iconImageSizeXS);
            icon.addIconImageData(iconImageDataSizeXS);
        }

        if (applet != null) {
            MediaTracker tracker = new MediaTracker(applet);

            int trackerId = 0x00;
            tracker.addImage(iconImageSizeL, trackerId);
            tracker.addImage(iconImageSizeM, trackerId);
            tracker.addImage(iconImageSizeS, trackerId);
            tracker.addImage(iconImageSizeXS, trackerId);

            try {
                tracker.waitForID(trackerId);
            } catch (InterruptedException e) {
            }
        }

        return icon;
    }

    /**
     * Create Image classes from the URL of icon.<br>
     * 
     * @param iconURL URL of image data you want to create.
     * @return Image classes.
     */
    public static Image createImage(URL iconURL) {

        // Toolkit.getImage returns at once and loads the pixels later. A non-null result does not
        // mean the URL is reachable or holds a valid image.
        if (iconURL == null) {
            return null;
        }

        try {
            Image image = Toolkit.getDefaultToolkit().getImage(iconURL);
            return image;

        } catch (AWTError e) { 
        }

        return null;
    }
    
    /**
     * Create Image classes from the path of icon.<br>
     * 
     * @param iconPath path of image data you want to create.
     * @return Image classes.
     */
    public static Image createImage(String iconPath) {
        
        // Existence is checked only here, so a file removed after this point is not detected.
        if (!existFile(iconPath)) {
            return null;
        }          
     
        try {
        	// The default Toolkit may hand back the same Image for repeated requests with the same
        	// path.
        	Image image = Toolkit.getDefaultToolkit().getImage(iconPath);
        	return image;
        
        } catch (AWTError e) { 
        }

        return null;
    }


    /**
     * Search icon file of appointed file path.<br>
     * 
     * @param filePath icon file path.
     * @return Search results. If true, icon file in turn.
     */
    private static boolean existFile(String filePath)  {
        
        // A null path counts as missing, because new File(null) would throw.
        if (filePath == null) {
            return false;
        }
        
        File imageFile = new File(filePath);
        return imageFile.exists();
    }
    
    /**
     * Dispose Image in Icon.<br>
     * Each Image held by the IconImageData of the Icon is flushed.
     * 
     * @param icon the AVS Icon related to the disposing Image
     */
    public static void disposeImageData(Icon icon) {
        // A null icon is ignored.
        if (icon == null) {
            return;
        }
        
        IconImageData[] iconImageDatas = icon.getIconImageDatas();
        
        for (int i = 0; i < iconImageDatas.length; i++) {
            Image image = iconImageDatas[i].getIconImage();
            // Flushing releases only the pixel data. The IconImageData stays in the icon, and the
            // image is rebuilt if it is drawn again.
            image.flush();           
            image = null;
        }
    }
    
    /**
     * Remove IconImageData of AVS Icon.<br>
     *  
     * @param icon AVS Icon including IconImageData in which you desire to remove.
     */
    public static void removeIconImageDatas(Icon icon) {
        if (icon == null) {
            return;
        }
        
        // Removing the entries does not flush their images; disposeImageData does that separately.
        IconImageData[] iconImageDatas = icon.getIconImageDatas();
        
        for (int i = 0; i < iconImageDatas.length; i++) {
            icon.removeIconImageData(iconImageDatas[i]);
        }
    }
    
 }
