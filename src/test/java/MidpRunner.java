/*
 * Runs JUnit tests against the game inside a headless MicroEmulator phone. The constructor hands
 * JUnit the test class as loaded through phone(). On first use, phone() builds a UI-less emulator
 * context, starts the emulator with in-memory record stores and sets up a MIDlet class loader over
 * the compiled game and tests. It then creates FightMIDlet in that loader. The loader sits in a
 * static field, so every test class using this runner shares one emulator and one copy of the
 * game's classes and static state.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a test class on MicroEmulator's headless phone: the test and the game are
 * loaded by the emulator's MIDlet class loader, so the game's resource reads find
 * its resources as they do on the phone.
 */
public class MidpRunner extends BlockJUnit4ClassRunner {

    private static ClassLoader loader;

    public MidpRunner(Class<?> test) throws Exception {
        // Loading by name through the phone's loader, with initialization on, gives JUnit the test
        // class as the game's code sees it, with static initializers run inside that loader.
        super(Class.forName(test.getName(), true, phone()));
    }

    private static synchronized ClassLoader phone() throws Exception {
        if (loader == null) {
            final DisplayComponent display = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final FontManager fonts = new J2SEFontManager();
            EmulatorContext context = new EmulatorContext() {
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                // Reads through the static loader, which is set just before the MIDlet is created,
                // so the game's resource reads go through the MIDlet loader.
                public java.io.InputStream getResourceAsStream(String name) {
                    return loader.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            Common emulator = new Common(context);
            List<String> params = new ArrayList<String>();
            // Asks for record stores kept in memory.
            params.add("--rms");
            params.add("memory");
            emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
            MIDletBridge.setThreadMIDletContext(new MIDletContext());
            MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
            // Classes outside the packages delegated below, including the game and the tests, load
            // here from the two target folders.
            MIDletClassLoader midlets = new MIDletClassLoader(MidpRunner.class.getClassLoader()) {
                public boolean classLoadByParent(String name) {
                    // JUnit stays one, so the test's annotations are the runner's
                    return name.startsWith("org.junit.") || name.startsWith("org.hamcrest.") || name.startsWith("org.microemu.") || super.classLoadByParent(name);
                }
            };
            // These paths are relative to the working directory, so tests must run from the
            // project root.
            midlets.addURL(new File("target/classes").toURI().toURL());
            midlets.addURL(new File("target/test-classes").toURI().toURL());
            MIDletResourceLoader.classLoader = midlets;
            loader = midlets;
            // The MIDlet is created after the loader is set, and only on the first call, before
            // any test class is loaded through it.
            loader.loadClass("FightMIDlet").newInstance();
        }
        return loader;
    }
}
