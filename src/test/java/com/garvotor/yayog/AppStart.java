package com.garvotor.yayog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.garvotor.yayogvideo.VideoPackStandInProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the manifest's launcher activity under Robolectric and prints what each screen
 * shows, following the screens that it opens by itself (on a first start, the disclaimer).
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The content provider authorities of the video pack apps that the app resolves. */
    static final String[] VIDEO_PACKS = {"com.garvotor.yayogvideo.yayogvideoprovider",
            "com.garvotor.trainer.freedvd.freedvdprovider", "com.garvotor.trainer.novicedvd.novicedvdprovider",
            "com.garvotor.trainer.intermediatedvd.intermediatedvdprovider",
            "com.garvotor.trainer.advanceddvd.advanceddvdprovider", "com.garvotor.yayogefx.yayogefxprovider"};

    /**
     * Installs the video packs' stand-in provider (stubs/, not in the manifest) for these authorities, so that
     * resolveContentProvider finds them and the content resolver reaches it. Robolectric's MediaPlayer takes
     * every clip it hands out as a 60 s video (named without reading the descriptor's private field).
     */
    static void installVideoPacks(Class<? extends ContentProvider> provider, String... authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", authorities);
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.name = provider.getName();
        info.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(provider).create(info);
        DataSource.setFileDescriptorTransform((fd, offset) -> "video pack clip at " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void start() {
        installVideoPacks(VideoPackStandInProvider.class, VIDEO_PACKS);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(launch);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = show(next);
        }
    }

    private static Activity show(Intent intent) {
        Activity activity;
        try {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
