/*
 * Applet that follows which window is in front while the starter runs and reports each switch to
 * the StateController. On start it checks that the starter can run and whether a browser licence
 * exists, picks one of two listeners for its own window, and looks up its own DWindow ID. With a
 * licence, leaving the starter for the browser hands tracking to a browser listener. Moving on
 * from the browser to a system app hands tracking to a system-app listener, and auto-clear and
 * logout receivers are then registered; either event drops all tracking. At most one followed
 * window and listener pair is recorded, in _activeDwindow and _dWindowEventReceiver. destroy()
 * asks for the top menu and removes every listener.
 */
package com.fenrovex.meapweb.starter.applet;

import com.fenrovex.meap.ctk.awt.CLabel;
import com.fenrovex.meap.service.dwindow.DWindow;
import com.fenrovex.meap.service.dwindow.event.DWindowEvent;
import com.fenrovex.meap.service.dwindow.event.DWindowListener;
import com.fenrovex.meap.service.login.LocalLoginService;
import com.fenrovex.meap.service.login.event.UserEvent;
import com.fenrovex.meap.service.login.event.UserEventListener;
import com.fenrovex.meap.service.sis.event.CAutoClearEvent;
import com.fenrovex.meap.service.sis.event.CAutoClearListener;
import com.fenrovex.meap.web.Browser;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.controller.State;
import com.fenrovex.meapweb.starter.controller.StateController;
import com.fenrovex.meapweb.starter.util.BrowserWrapper;
import com.fenrovex.meapweb.starter.util.MWSContext;
import com.fenrovex.meapweb.starter.util.MWSLogger;

import java.applet.Applet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * メインアプレットクラス
 */
public class MWSApplet extends Applet {

    /** DWindowManager */
    private DWindowManager _dWindowManager = null;
    /** MWSApp表示時のEventReceiver */
    private DWindowListener _mwsAppEventReceiver = null;
    /** WebBrowserとSystemApp表示時のEventReceiver */
    private DWindowListener _dWindowEventReceiver = null;
    /** 自動クリア通知を受信するEventReceiver */
    private AutoClearEventReceiver _autoClearEventReceiver = null;
    /** LocalLoginServiceのClass Name */
    private static final String LOCAL_LOGIN_SERVICE = "com.fenrovex.meap.service.login.LocalLoginService";
    /** LocalLoginServiceのリファレンス */
    private ServiceReference _llsServiceReference = null;
    /** LocalLoginService */
    private LocalLoginService _localLoginService = null;
    /** LoginEventを受信するEventReceiver */
    private LoginEventReceiver _loginEventReceiver = null;
    /** MWSアプリケーションのDWindowID */
    private String _mwsApplicationDWindowId;

    /** BrowserのDWindowID */
    public static final String OPEN_BROWSER_ID = "WebBrowser for MeapWebStarter,e2071adf-77f7-48f7-9d3f-8dcc71d91b7b";

    /** Service Providerのアプリケーション番号 */
    private static final String SERVICEPROVIDER_2_ID = "Service Provider,e332228e-012c-1000-b19e-00e000c4ae6f,MEAPWeb_Applet";
    /** servicemodeのアプリケーション番号 */
    private static final String SERVICEMODE_ID = "servicemode,09343801-1e78-415e-82a2-3b802bca10b2";
    /** systemmonitorのアプリケーション番号 */
    private static final String SYSTEMMONITOR_ID = "systemmonitor,af19d00f-0148-1000-8245-00e000c4ae6f,SYSTEMMONITOR";
    /** topmostのアプリケーション番号 */
    private static final String TOPMOST_ID = "topmost,09343801-1e78-415e-82a2-3b802bca10b2";
    /** usermodeのアプリケーション番号 */
    private static final String USERMODE_ID = "usermode,09343801-1e78-415e-82a2-3b802bca10b2";
    /** CLSLoginのアプリケーション番号 */
    private static final String CLS_LOGIN_ID = "CLSLogin,94e2417f-75f0-495f-9127-98181f5fcc0c";

    /** TOP MENUのアプリケーション番号 */
    public static final String TOP_MENU_ID = "TOP MENU,389d631d-d84a-4cdd-a1f7-8d5e3aeacd3c";
    /** CUSTOM MENUのアプリケーション番号 */
    public static final String CUSTOM_MENU_ID = "61333674-0117-1000-afdc-00e000c4ae6f";
    /** CUSTOM MENUの名前 */
    public static final String CUSTOM_MENU_NAME = "CustomMenu,";

    /** JavaMEの場合のエラーメッセージ文字列 */
    private static final String JAVA_ME_ERORR_MESSAGE = "This application is unavailable for this device.";
    /** TOP MENU以外のすべてのシステムアプリのアプリケーション番号のSet */
    public static final Set SYSTEM_APP_ID = Collections.synchronizedSet(new HashSet());

    static {
        // MWSBrowserEventReceiver tests membership in this set. TOP MENU is not in it, so a move
        // from the browser to the top menu ends tracking instead of following it.
        SYSTEM_APP_ID.add(CLS_LOGIN_ID);
        SYSTEM_APP_ID.add(SERVICEPROVIDER_2_ID);
        SYSTEM_APP_ID.add(SERVICEMODE_ID);
        SYSTEM_APP_ID.add(SYSTEMMONITOR_ID);
        SYSTEM_APP_ID.add(TOPMOST_ID);
        SYSTEM_APP_ID.add(USERMODE_ID);
    }

    /** アプレットコンテキスト */
    private MWSContext _context = null;
    /** ステートコントローラ */
    private StateController _stateController = null;
    /** ロガー */
    private MWSLogger _logger = null;
    /** 現在アクティブなWebBrowser or ServiceProvider */
    private DWindow _activeDwindow = null;

    /**
     * コンストラクタです。
     * @param context アプレットコンテキスト
     * @param stateController ステートコントローラ
     */
    public MWSApplet(MWSContext context, StateController stateController) {
        this._context = context;
        this._stateController = stateController;
        // The context must be non-null. The logger and window manager are fetched once here and
        // reused for the applet's lifetime.
        this._logger = _context.getLogger();
        this._dWindowManager = _context.getDWindowManager();
    }

    /**
     * アプレットスタート処理です。 DWindowリスナーを追加するなど
     */
    public void start() {
        super.start();
        // When the starter is unavailable, the applet shows a fixed 240×20 label and returns
        // before any listener or service is set up.
        if (BrowserWrapper.getInstance().isMWSAvailable() == false) {
        	CLabel label = new CLabel(JAVA_ME_ERORR_MESSAGE);
        	label.setBounds(0, 0, 240, 20);
        	this.add(label);
            return;
        }

        // Only the licensed path obtains LocalLoginService. The unlicensed listener never creates
        // a browser or system-app receiver, and those are the only paths that use
        // _localLoginService.
        if (isBrowserLicenseEnable()) {
            _mwsAppEventReceiver = new MWSAppEventReceiver();
            
            BundleContext bundleContext = this._context.getBundleContext();
            _llsServiceReference = bundleContext.getServiceReference(LOCAL_LOGIN_SERVICE);
            _localLoginService = (LocalLoginService)bundleContext.getService(_llsServiceReference);
        } else {
            // Without a licence the icon is disabled, and activating the starter only redirects to
            // the top menu.
            _context.getConfigurationManager().setIconEnabled(false);
            _mwsAppEventReceiver = new MWSAppEventReceiverForBrowserLicenseOFF();
        }
        String applicationId = this._context.getApplicationId();
        // Found by substring match of the application id against the registered window IDs.
        _mwsApplicationDWindowId = _dWindowManager.getAppletDWindowId(applicationId);
        
        // Covers both failure values of getAppletDWindowId: "" when the service is missing and
        // null when no ID matches.
        if (_mwsApplicationDWindowId == null || _mwsApplicationDWindowId.equals("")) {
            _logger.error("MWSApplet-start error. MWS application ID is null");
            throw new IllegalStateException();
        }
        // The boolean result is ignored. This call may block about 10 s waiting for the window.
        _dWindowManager.addDWindowListener(_mwsApplicationDWindowId, _mwsAppEventReceiver);
    }

    /**
     * アプレット終了時の処理です。 TopMenuを表示し、DWindowリスナー、自動クリアリスナー、UserEventリスナーを除去します。
     */
    public void destroy() {
    	// Shown before any listener is removed. DWindowManager skips this unless the browser or
    	// the starter window is in front and shared config is owned.
    	this._dWindowManager.showTopMenu();
        
        this._dWindowManager.removeDWindowListener(_mwsApplicationDWindowId, _mwsAppEventReceiver);
        _mwsAppEventReceiver = null;
        
        // Removes whichever browser or system-app listener is currently being followed.
        if (_activeDwindow != null) {
            _activeDwindow.removeDWindowListener(_dWindowEventReceiver);
            _dWindowEventReceiver = null;
            _activeDwindow = null;
        }
        
        removeEventReceiverForSystemApp();

        // Only the licensed start path obtains this reference, so it is released only when
        // present.
        if (_llsServiceReference != null) {
            _context.getBundleContext().ungetService(_llsServiceReference);
        }
        _localLoginService = null;
        _llsServiceReference = null;
        super.destroy();
    }
    
    /**
     * Browserライセンスチェック処理<br>
     * @return Browserライセンスが存在する場合にtrue
     */
    private boolean isBrowserLicenseEnable() {
        Browser browser = Browser.getInstance();
        // Either a free or a full browser licence enables the licensed behaviour.
        return browser.isValidFreeBrowserLicense() || browser.isValidBrowserLicense();
    }

    /**
     * アクティブになったDWindowに対してEventReceiverを追加する。
     * @param oppositeDWindow アクティブなDWindow
     * @param receiver EventReceiver
     */
    private void addEventReceiverForOppositeDwindow(DWindow oppositeDWindow, DWindowListener receiver) {
		// Does not detach any earlier listener. Each caller removes the previous one first, so
		// only one window is followed at a time.
		oppositeDWindow.addDWindowListener(receiver);

		_dWindowEventReceiver = receiver;
		_activeDwindow = oppositeDWindow;
    }

    /**
     * システムアプリ表示時に必要となるそれぞれのEventReceiverを追加する。
     */
    private void addEventReceiverForSystemApp() {
        ConfigurationManager configurationManager = this._context.getConfigurationManager();
        // Fresh receivers are created on each entry into a system app. LocalLoginService must
        // already be set, which holds only on the licensed path.
        _autoClearEventReceiver = new AutoClearEventReceiver();
        configurationManager.addCAutoClearEventReceiver(_autoClearEventReceiver);

        _loginEventReceiver = new LoginEventReceiver();
        _localLoginService.addUserEventListener(_loginEventReceiver);
    }

    /**
     * アクティブなDWindowからEventReceiverを除去する。
     */
    private void removeEventReceiverForActiveDwindow() {
        // The null checks make repeated calls from several paths harmless no-ops.
        if (_activeDwindow != null && _dWindowEventReceiver != null) {
            _activeDwindow.removeDWindowListener(_dWindowEventReceiver);

            _activeDwindow = null;
            _dWindowEventReceiver = null;
        }
    }
    
    /**
     * 自動クリア通知とLocalLoginService からそれぞれのEventReceiverを除去する。
     */
    private void removeEventReceiverForSystemApp() {
        if (_autoClearEventReceiver != null) {
            this._context.getConfigurationManager().removeCAutoClearEventReceiver(_autoClearEventReceiver);
            _autoClearEventReceiver = null;
        }
        
        if (_loginEventReceiver != null) {
            _localLoginService.removeUserEventListener(_loginEventReceiver);
            _loginEventReceiver = null;
        }
    }
    
    /**
     * 引数のDWindowがカスタムメニューかどうかをチェックします。
     * @param dWindowID チェック対象のdwindowID
     * @return 判定結果（true:カスタムメニュー, False:カスタムメニュー以外）
     */
    private boolean isCustomMenu(String dWindowID){
    	boolean isCustomMenu = false;

    	if (dWindowID == null) {
    		return isCustomMenu;
    	}

    	// Either the custom-menu GUID or the "CustomMenu," name anywhere in the ID counts:
    	// "CustomMenu,xyz" gives true.
    	if (dWindowID.indexOf(MWSApplet.CUSTOM_MENU_ID) != -1
    			|| dWindowID.indexOf(MWSApplet.CUSTOM_MENU_NAME) != -1){
    		isCustomMenu = true;
    	}

    	return isCustomMenu;
    }

    /**
     * MeapWebstarterMainMenuの表示状態が変わった時の処理
     *
     */
    private class MWSAppEventReceiver implements DWindowListener  {
        /**
         * アクティブ状態になった場合の処理です。
         * <br>StateControllerにWebStarterAppのActiveになったことを通知する。
         * @param event DWindowEvent
         */
        public void windowActivated(DWindowEvent event) {
            // Reports the starter's own window ID each time it comes to the front.
            _stateController.changeWindow(event.getWindow().getDWindowID()); 
        }

        public void windowClosed(DWindowEvent event) {
            // NOP
        }

        public void windowClosing(DWindowEvent event) {
            // NOP
        }

        public void windowDeactivated(DWindowEvent event) {
            DWindow oppositeDWindow = event.getOppositeWindow();
            // Only a move to the browser starts tracking. Any other destination drops the window
            // listener and the system-app receivers.
            if (OPEN_BROWSER_ID.equals(oppositeDWindow.getDWindowID())) {
                _dWindowEventReceiver = new MWSBrowserEventReceiver();
                oppositeDWindow.addDWindowListener(_dWindowEventReceiver);
                _activeDwindow = oppositeDWindow;
            } else {
                removeEventReceiverForActiveDwindow();

                removeEventReceiverForSystemApp();
            }
        }

        public void windowOpened(DWindowEvent event) {
            // NOP
        }
    }
    
    /**
     * ブラウザライセンスがない場合の、MeapWebstarterMainMenuがアクティブになった時の処理
     *
     */
    private class MWSAppEventReceiverForBrowserLicenseOFF implements DWindowListener  {
        /**
         * アクティブ状態になった場合の処理です。
         * <br>DWindowManagerによりTopMenuを表示する。
         * @param event DWindowEvent
         */
        public void windowActivated(DWindowEvent event) {
        	// Each time the starter window becomes active without a licence, the top menu is
        	// brought up instead.
        	_dWindowManager.showTopMenuForBrowserLicenseOFF();
        }

        public void windowClosed(DWindowEvent event) {
            // NOP
        }

        public void windowClosing(DWindowEvent event) {
            // NOP
        }

        public void windowDeactivated(DWindowEvent event) {
            // NOP
        }

        public void windowOpened(DWindowEvent event) {
            // NOP
        }
    }
    
    /**
     * Web Browserがアクティブになった場合の処理<br>
     *
     */
    private class MWSBrowserEventReceiver implements DWindowListener {
        /**
         * アクティブ状態になった場合の処理です。
         * @param event DWindowEvent
         */
        public void windowActivated(DWindowEvent event) {
            // NOP
        }

        public void windowClosed(DWindowEvent event) {
            // NOP
        }

        public void windowClosing(DWindowEvent event) {
            // NOP
        }

        public void windowDeactivated(DWindowEvent event) {
            DWindow oppositeWindow = event.getOppositeWindow();
            // Exact match against the system-app set. On a hit, tracking moves to the system app
            // and auto-clear and logout receivers are registered.
            if (SYSTEM_APP_ID.contains(oppositeWindow.getDWindowID())) {
                // The listener always detaches itself from the browser window it was on, whichever
                // branch runs.
                event.getWindow().removeDWindowListener(this);
                addEventReceiverForOppositeDwindow(oppositeWindow, new SystemAppEventReceiver());
                addEventReceiverForSystemApp();
            } else {
                event.getWindow().removeDWindowListener(this);
                removeEventReceiverForActiveDwindow();
            }
            // The state controller is told about every destination, tracked or not.
            _stateController.changeWindow(oppositeWindow.getDWindowID());
        }
        
        public void windowOpened(DWindowEvent event) {
            // NOP
        }
    }

    /**
     * システムアプリ画面に遷移した際の処理です。
     *
     */
    private class SystemAppEventReceiver implements DWindowListener {

        public void windowActivated(DWindowEvent event) {
            // NOP
        }

        public void windowClosed(DWindowEvent event) {
            // NOP
        }

        public void windowClosing(DWindowEvent event) {
            // NOP
        }

        /**
         * システムアプリ画面から他画面に遷移した際の処理です。
         * <br>TopMenu・カスタムメニュー・MWSアプリへ: 各EventReceiverを除去
         * <br>Browserへ: システムアプリ用EventReceiverを除去し、BrowserにEventReceiverを追加
         * <br>その他の画面へ: 遷移先のDWindowにこのEventReceiverを付け替え
         * @param event DWindowEvent
         */
        public void windowDeactivated(DWindowEvent event) {
            DWindow oppositeWindow = event.getOppositeWindow();
            
            // Returning to the top menu or a custom menu ends tracking completely.
            if (TOP_MENU_ID.equals(oppositeWindow.getDWindowID())
            		|| isCustomMenu(oppositeWindow.getDWindowID())){
                event.getWindow().removeDWindowListener(this);
                removeEventReceiverForActiveDwindow();

                removeEventReceiverForSystemApp();

            } else if (OPEN_BROWSER_ID.equals(oppositeWindow.getDWindowID())) {
                // Going back to the browser keeps tracking but swaps in a browser listener and
                // drops the system-app receivers.
                event.getWindow().removeDWindowListener(this);
                removeEventReceiverForSystemApp();

                addEventReceiverForOppositeDwindow(oppositeWindow, new MWSBrowserEventReceiver());
            } else if (_mwsApplicationDWindowId.equals(oppositeWindow.getDWindowID())) {
                event.getWindow().removeDWindowListener(this);
                removeEventReceiverForActiveDwindow();

                removeEventReceiverForSystemApp();
            } else {
                // Any other window, such as another system app, is followed with this same
                // listener, and the system-app receivers stay registered.
                event.getWindow().removeDWindowListener(this);
                addEventReceiverForOppositeDwindow(oppositeWindow, this);
            }
            _stateController.changeWindow(oppositeWindow.getDWindowID());
        }

        public void windowOpened(DWindowEvent event) {
            // NOP
        }
    }

    /**
     * 自動クリア通知を受信するCAutoClearListenerのインプリメントクラスです。
     *
     */
    private class AutoClearEventReceiver implements CAutoClearListener {

        /**
         * 自動クリア通知を受信します。
         * @param evt CAutoClearEvent
         */
        public void autoCleared(CAutoClearEvent evt) {
            // Auto-clear drops all tracking, including this receiver itself, and then reports
            // AUTO_CLEAR.
            MWSApplet.this.removeEventReceiverForActiveDwindow();
            MWSApplet.this.removeEventReceiverForSystemApp();
            MWSApplet.this._stateController.changeWindow(State.AUTO_CLEAR);
        }
    }

    /**
     * LocalLoginServiceからのユーザーイベントを受信するUserEventListenerのインプリメントクラスです。
     *
     */
    private class LoginEventReceiver implements UserEventListener {

        /**
         * ログインイベントを受信した場合の処理を実装します。
         * @param evt UserEvent
         */
        public void login(UserEvent evt) {
        }

        /**
         * ログアウトイベントを受信した時の処理を実装します。
         * @param evt UserEvent
         */
        public void logout(UserEvent evt) {
            // Logout drops all tracking, including this receiver itself, and then reports LOG_OUT.
            MWSApplet.this.removeEventReceiverForActiveDwindow();
            MWSApplet.this.removeEventReceiverForSystemApp();
            MWSApplet.this._stateController.changeWindow(State.LOG_OUT);
        }
    }

}
