/*
 * Wraps the platform's DWindowManagerService, taken from the OSGi registry, so callers can find
 * window IDs, attach or detach window listeners, and bring the top menu or the starter's own
 * window to the front. initialize() must run first: it fetches the service reference and then the
 * service object, and each public method that uses the service directly checks it for null first,
 * logging critically and returning a failure value if it is missing. Window lookups and show calls
 * poll up to 100 times at 100 ms intervals, so one call can block its caller for about ten
 * seconds. terminate() releases the reference taken in initialize().
 */
package com.fenrovex.meapweb.starter.applet;

import com.fenrovex.meap.service.dwindow.DWindow;
import com.fenrovex.meap.service.dwindow.DWindowManagerService;
import com.fenrovex.meap.service.dwindow.event.DWindowListener;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.util.MWSLogger;

import java.util.Iterator;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * DWindowManagerクラス<br>
 * システムのDWindowを一元管理する.<br>
 *
 */
public class DWindowManager {
    private BundleContext _bundleContext = null;
    private ConfigurationManager _configurationManager = null;
    /**
     * Kept after initialize() so terminate() can hand the same reference back to ungetService.
     */
    private ServiceReference _dwindowServiceReference = null;
    /**
     * Null until initialize() succeeds.
     */
    private DWindowManagerService _managerService = null;
    private MWSLogger _logger = null;
    
    /**
     * Web Browser ID
     */
    public static final String WEB_BROWSER_ID = "WebBrowser for MeapWebStarter,e2071adf-77f7-48f7-9d3f-8dcc71d91b7b";
    /**
     * Top Menu ID
     */
    public static final String TOP_MENU_ID = "TOP MENU,389d631d-d84a-4cdd-a1f7-8d5e3aeacd3c";
    
    /**
     * コンストラクタ
     * @param bundleContext BundleContext
     * @param logger Logger
     * @param configurationManager ConfigurationManager
     */
    public DWindowManager(BundleContext bundleContext, MWSLogger logger, ConfigurationManager configurationManager) {
        this._bundleContext = bundleContext;
        this._logger = logger;
        this._configurationManager = configurationManager;
    }
    
    /**
     * 初期化<br>
     * DWindowのサービスリファレンスの取得
     * @throws Exception 初期化に失敗
     */
    public void initialize() throws Exception {
        // The reference must be fetched before the service, because getService takes it as its
        // argument.
        _dwindowServiceReference = getDWindowServiceReference(_bundleContext);
        _managerService = getDWindowManagerService(_bundleContext, _dwindowServiceReference);
    }

    /**
     * 終了処理<br>
     * DWindowManagerServiceの参照を解放する
     * @return 解放に成功したらtrue
     */
    public boolean terminate() {
        boolean ret = false;
        try {
            // In OSGi, ungetService returns false when this context's use count for the service is
            // already zero or the service has been unregistered.
            if (_bundleContext.ungetService(_dwindowServiceReference)) {
                ret = true;
            } else {
                _logger.warn("DWindowManager : Unget DWindowManagerService failed.");
            }
        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, so terminate() always returns a boolean
            // instead of throwing.
            _logger.warn("DWindowManager : Unget DWindowManagerService failed.");
        }
        // Cleared whether or not the release succeeded.
        _dwindowServiceReference = null;
        return ret;
    }
    
    /**
     * DWindowのサービスリファレンスの取得
     * @param bc BundleContext
     * @return DWindowのサービスリファレンス
     * @throws Exception DWindowのサービスリファレンスの取得に失敗
     */
    private ServiceReference getDWindowServiceReference(BundleContext bc) throws Exception { //NOPMD
        String classname = com.fenrovex.meap.service.dwindow.DWindowManagerService.class.getName();
        ServiceReference sr = null;
        
        try {
            // OSGi returns null here when no service is registered under the name. Only a thrown
            // exception reaches the catch below.
            sr = bc.getServiceReference(classname);
        } catch (Exception e) { //NOPMD
            String msg = "DWindowManager : Getting DWindow ServiceReference failed.";
            _logger.info(msg);
            // The original exception is kept as the cause for whoever calls initialize().
            throw new Exception(msg, e); //NOPMD
        }
        return sr;
    }
    
    /**
     * DWindowManagerServiceのサービスを参照<br>
     * @param bc BundleContext
     * @param sr ServiceReference
     * @return DWindowManagerService
     * @throws Exception DWindowManagerServiceのサービスの参照に失敗
     */
    private DWindowManagerService getDWindowManagerService(BundleContext bc, ServiceReference sr) throws Exception { //NOPMD
        DWindowManagerService ms = null;
        
        try {
            // A ClassCastException from this cast is also caught below and rethrown wrapped.
            ms = (DWindowManagerService)bc.getService(sr);
        } catch (Exception e) { //NOPMD
            String msg = "DWindowManager : Getting DWindowManagerService failed.";
            _logger.info(msg);
            throw new Exception(msg, e); //NOPMD
        }
        return ms;
    }
    
    /**
     * Applet 用DWindowを取得する
     * @param applicationDWindowID ApplicationDWindowID
     * @return Applet用DWindow
     */
    private DWindow getAppletWindow(String applicationDWindowID) {
        DWindow window = null;
        if (_managerService == null) {
            _logger.crit("managerService is null.");
            return null;
        }
        
        // The window may not be registered yet, so lookup is retried up to 100 times with 100 ms
        // sleeps, about 10 s in total, before null is returned.
        for (int i = 0; i < 100; i++) {
            window = _managerService.getDWindow(applicationDWindowID);
            if (window != null) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, and the lookup gives up
                // at once with null.
                return null;
            }
        }
        
        return window;
    }
    
    /**
     * アプレットのDWindowIdを取得する
     * @param applicatrionId アプリケーションId
     * @return アプレットのDWindowId
     */
    public String getAppletDWindowId(String applicatrionId) {
        if (_managerService == null) {
            _logger.crit("managerService is null.");
            // Returns "" when the service is missing but null when no ID matches, so callers must
            // test for both.
            return "";
        }
        
        String id = null;
        // Locks the service object for the whole walk over its ID iterator.
        synchronized (_managerService) {
            Iterator itr = _managerService.getDWindowIDs();
            while (itr.hasNext()) {
                String targetid = (String)itr.next();
                // Substring match, with the first hit winning: an application id "abc" matches a
                // window ID "Name,abc".
                if (targetid.indexOf(applicatrionId) >= 0) {
                    id = targetid;
                    // The getDWindow call here only feeds the debug log.
                    _logger.debug("ID=" + id + " : Active=" + _managerService.getDWindow(id).isActive());
                    break;
                }
            }
        }
        return id;
    }
    
    /**
     * activeイベントを受けるListenerを追加する。
     * @param applicationDWindowID アプリケーションDWindowID
     * @param listener 表示状態変更のイベントリスナー
     * @return 追加実行可否
     */
    public boolean addDWindowListener(String applicationDWindowID, DWindowListener listener) {
        boolean ret = false;
        // May block about 10 s. Returns false if the window never appears.
        DWindow appdw = getAppletWindow(applicationDWindowID);
        if (null != appdw) {
            appdw.addDWindowListener(listener);
            ret = true;
        }
        return ret;
    }
    
    /**
     * activeイベントを受けるListenerを削除する。<br>
     * @param applicationDWindowID アプリケーションDWindowID
     * @param listener 表示状態変更のイベントリスナー
     * @return 削除実行可否
     */
    public boolean removeDWindowListener(String applicationDWindowID, DWindowListener listener) {
        boolean ret = false;
        // Uses the same polling lookup as addDWindowListener, so removal can also wait about 10 s.
        DWindow appdw = getAppletWindow(applicationDWindowID);
        if (null != appdw) {
            appdw.removeDWindowListener(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * TopMenu起動処理<br>
     * @return 表示待機できたらtrue
     */
    public boolean showTopMenu() {
        if (this._managerService == null) {
            this._logger.crit("managerService is null.");
            return false;
        }
        
        // 終了処理中にドキュメントプリントなど、メニュー画面以外を表示している場合は、何もしない
        String mwsAppId = _configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLET_NAME)
         + "," + _configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLICATION_ID);
        // Continues only if the browser window or the starter's own window is in front. mwsAppId
        // is built as "applet name,application id", the same "name,id" form as the ID constants.
        if (getActiveDWindowId(WEB_BROWSER_ID) == null && getActiveDWindowId(mwsAppId) == null) {
            return false;
        }
        
        // Returns false unless the configuration manager reports that it owns the shared
        // configuration data.
        if (!_configurationManager.isOwnSharedConfigData()) {
            return false;
        }

        boolean isShowTopMenu = false;
        DWindow topMenuDW = getAppletWindow(TOP_MENU_ID);
        if (topMenuDW == null) {
            return false;
        }
        topMenuDW.show();
        
        // After show(), activation is polled up to 100 times at 100 ms. If the window never
        // becomes active, the result stays false.
        for (int i = 0; i < 100; i++) {
            if (topMenuDW.isActive() == true) {
                isShowTopMenu = true;
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // isShowTopMenu is still false here, because it is set true only just before the
                // loop breaks.
                return isShowTopMenu;
            }
        }
        return isShowTopMenu;
    }
    
    /**
     * TopMenu起動処理<br>
     * ブラウザライセンスがない場合のTop menu起動処理<br>
     * @return 表示待機できたらtrue
     */
    public boolean showTopMenuForBrowserLicenseOFF() {
        // The managerService null case reaches this method through getActiveDWindowId, which then
        // returns null, so the method returns false. Unlike showTopMenu, this path does not check
        // shared-config ownership and does not wait for activation.
        String mwsAppId = getActiveDWindowId(_configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLET_NAME)
         + "," + _configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLICATION_ID));
        if (mwsAppId == null) {
            return false;
        }
        DWindow topMenuDW = getAppletWindow(TOP_MENU_ID);
        if (topMenuDW == null) {
            return false;
        }
        topMenuDW.show();
        // True means only that show() was called.
        return true;
    }

    /**
     * MeapWebStarterApplet起動処理<br>
     * @return 表示待機できたらtrue
     */
    public boolean showMWSApp() {
        if (_managerService == null) {
            _logger.crit("managerService is null.");
            return false;
        }
        
        String mwsAppId = _configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLET_NAME) + "," + 
                    _configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLICATION_ID);
        DWindow mwsAppDW = getAppletWindow(mwsAppId);
        
        if (mwsAppDW == null) {
            return false;
        }
        boolean isShowMWSApp = false;
        // If the window is already in front, the method returns true without calling show() or
        // polling.
        if (mwsAppDW.isActive() == true) {
            return true;
        }
        mwsAppDW.show();
        
        for (int i = 0; i < 100; i++) {
            if (mwsAppDW.isActive() == true) {
                isShowMWSApp = true;
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return isShowMWSApp;
            }
        }
        return isShowMWSApp;
    }
    
    /**
     * Active状態のDWindowIdを取得する。
     * @param appId アプリケーションId
     * @return DWindowId
     */
    public String getActiveDWindowId(String appId) {
        String id = null;
        if (_managerService == null) {
            _logger.crit("managerService is null.");
        } else {
            synchronized (_managerService) {
                Iterator itr = _managerService.getDWindowIDs();
                // Stops at the first matching ID whose window is active and skips inactive
                // matches. getAppletDWindowId, by contrast, takes the first match whatever its
                // state.
                while (null == id && itr.hasNext()) {
                    String targetid = (String)itr.next();
                    if (targetid.indexOf(appId) >= 0) {
                        _logger.debug("ID=" + targetid + " : Active=" + _managerService.getDWindow(targetid).isActive());
                        // getDWindow is called again on the same ID, separately from the debug
                        // call above.
                        if (_managerService.getDWindow(targetid).isActive()) {
                            id = targetid;
                        }
                    }
                }
            }
        }
        return id;
    }
}
