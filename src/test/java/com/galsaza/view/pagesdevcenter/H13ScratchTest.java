package com.galsaza.view.pagesdevcenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H13ScratchTest extends DevicePageTestBase {
    @Test
    public void print() throws Exception {
        config.AppConfig.useMuzo2Style = true;
        System.out.println("SCREEN1\n" + console.screen());
        step("click Audio Settings");
        System.out.println("SCREEN2\n" + console.screen());
        step("click Aux out level");
        step("click 1 Vrms");
        System.out.println("SCREEN3\n" + console.screen());
        step("back");
        System.out.println("SCREEN4\n" + console.screen());
        step("click Back");
        step("click EQ");
        System.out.println("SCREEN5\n" + console.screen());
        step("back");
        step("click Audio input");
        System.out.println("SCREEN6\n" + console.screen());
    }
}
