/*
 * Drives the app's network client classes (NetIdentity, NetFirmwareInfo, NetUserCloud,
 * NetChannels) against a BackendStandIn started for each test on a fresh temporary folder, and
 * points the static NetConstants.BACKEND_HOST at it. Each request gets a listener that drops its
 * result into an AtomicReference. await then runs Robolectric's main looper until that reference
 * is set, so every test follows the same order: issue the request, await, assert. Reply bodies are
 * set up by writing JSON files into the folder, and SMS codes are read back from it. The last
 * tests cover a failure code of 0, a stopped server and text that does not parse.
 */
package com.lanlevan.sphere.application.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.network.find.NetChannels;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.lanlevan.sphere.application.update.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * Jobs 2, 3 and 5 through the app's backend client against the backend stand-in, then the error
 * paths the client rests on: a code other than 1, no server, a reply that does not parse.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    /**
     * A new folder for each test, handed to the backend as its root: tests write reply files such
     * as firmware.json into it and read SMS codes back from sms/<mobile>.txt.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * Created anew in setUp for every test; noServerIsAFailure stops it before tearDown runs.
     */
    private BackendStandIn backend;

    /** What a listener got: the reply on success, or the failure code and message. */
    static class Outcome<T> {
        /**
         * Set only by onSuccess, so a null here with a non-null failureCode marks the failure
         * path.
         */
        NetBase.NetData<T> reply;
        /**
         * Boxed so that null means onFailure never ran; tests compare it with Integer.valueOf(0).
         */
        Integer failureCode;
        /**
         * Null when onFailure was given a null Throwable.
         */
        String failureMessage;
    }

    @Before
    public void setUp() throws IOException {
        backend = BackendStandIn.start(0, data.getRoot());
        // BACKEND_HOST is static and shared by every test class in the JVM, so it is set here per
        // test and cleared in tearDown.
        NetConstants.BACKEND_HOST = backend.getUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Cleared so a later test class does not reach the URL of a stopped server.
        NetConstants.BACKEND_HOST = null;
    }

    /** Runs the main looper, where the client's callbacks land, until ref is set. */
    private static <T> T await(AtomicReference<T> ref) {
        // Ten-second wall-clock cap; once it passes, the assertNotNull below fails with "no reply"
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // idle runs the tasks already queued on the main looper; tasks posted after this pass
            // are picked up on the next iteration.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no reply", ref.get());
        return ref.get();
    }

    /** One listener per result type; NetBase reads T from the anonymous subclass. */
    private static NetBase.JsonToDataListener<DataUserInfo> user(final AtomicReference<Outcome<DataUserInfo>> done) {
        // Both callbacks build a new Outcome and set done, so whichever fires first ends await; a
        // second call would overwrite the first result.
        return new NetBase.JsonToDataListener<DataUserInfo>() {
            public void onSuccess(int status, NetBase.NetData<DataUserInfo> reply) {
                Outcome<DataUserInfo> o = new Outcome<DataUserInfo>();
                o.reply = reply;
                done.set(o);
            }

            public void onFailure(int code, Throwable error) {
                Outcome<DataUserInfo> o = new Outcome<DataUserInfo>();
                o.failureCode = code;
                // Only the message is kept, so tests compare the server's text directly.
                o.failureMessage = error == null ? null : error.getMessage();
                done.set(o);
            }
        };
    }

    /**
     * Same shape as user, for replies that carry no data, such as the SMS send and the deletes.
     */
    private static NetBase.JsonToDataListener<Void> none(final AtomicReference<Outcome<Void>> done) {
        return new NetBase.JsonToDataListener<Void>() {
            public void onSuccess(int status, NetBase.NetData<Void> reply) {
                Outcome<Void> o = new Outcome<Void>();
                o.reply = reply;
                done.set(o);
            }

            public void onFailure(int code, Throwable error) {
                Outcome<Void> o = new Outcome<Void>();
                o.failureCode = code;
                o.failureMessage = error == null ? null : error.getMessage();
                done.set(o);
            }
        };
    }

    /**
     * The code is used exactly as the file holds it and passed unchanged to the register or reset
     * call.
     */
    private String sms(String mobile) throws IOException {
        return new String(Files.readAllBytes(new File(data.getRoot(), "sms/" + mobile + ".txt").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Gives tests an existing account: sends an SMS code, expects code 1, registers with that code
     * and returns the first DataUserInfo of the reply.
     */
    private DataUserInfo signUp(String mobile, String password) throws IOException {
        AtomicReference<Outcome<Void>> sent = new AtomicReference<Outcome<Void>>();
        NetIdentity.sendIdentifySms(mobile, none(sent));
        // The send has to be answered before the code file is read on the next call.
        assertEquals(1, await(sent).reply.getCode());
        AtomicReference<Outcome<DataUserInfo>> registered = new AtomicReference<Outcome<DataUserInfo>>();
        NetIdentity.registerByNumber(mobile, sms(mobile), password, user(registered));
        // On a failure outcome reply is null, so this line throws and the test fails here.
        return await(registered).reply.getData().get(0);
    }

    @Test
    public void signUpLogInAndResetPassword() throws IOException {
        // Each test uses its own number, ending 0001 to 0004.
        DataUserInfo registered = signUp("13800000001", "first");
        AtomicReference<Outcome<DataUserInfo>> login = new AtomicReference<Outcome<DataUserInfo>>();
        NetIdentity.login("13800000001", "first", user(login));
        DataUserInfo loggedIn = await(login).reply.getData().get(0);
        assertEquals(registered.getUsercode(), loggedIn.getUsercode());
        // Saving the logged-in user makes UserManager report its usercode as current, which the
        // next line checks.
        UserManager.saveUser(loggedIn);
        assertEquals(registered.getUsercode(), UserManager.getCurrentUserCode());

        AtomicReference<Outcome<DataUserInfo>> asked = new AtomicReference<Outcome<DataUserInfo>>();
        // Asks for a new code for the same number; the reply is only awaited, and the new code is
        // read from the same file below.
        NetIdentity.getIdentifySms("13800000001", user(asked));
        await(asked);
        AtomicReference<Outcome<DataUserInfo>> reset = new AtomicReference<Outcome<DataUserInfo>>();
        // Argument order here is mobile, new password, code, unlike registerByNumber, which takes
        // mobile, code, password.
        NetIdentity.resetPassword("13800000001", "second", sms("13800000001"), user(reset));
        await(reset);
        AtomicReference<Outcome<DataUserInfo>> again = new AtomicReference<Outcome<DataUserInfo>>();
        NetIdentity.login("13800000001", "second", user(again));
        // The new password logs in to the same usercode, so the reset changed that account's
        // password.
        assertEquals(registered.getUsercode(), await(again).reply.getData().get(0).getUsercode());
    }

    @Test
    public void cameraFirmwareInfoIsParsedAndStored() throws IOException {
        // One entry keyed "5", later read back as camera 5, with time, info, path and version.
        Files.write(new File(data.getRoot(), "firmware.json").toPath(),
                "{\"5\":{\"time\":1500000000,\"info\":\"fixes\",\"path\":\"/install/fw/1.0.3/fw.bin\",\"version\":\"1.0.3\"}}".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<NetBase.NetData<NetFirmwareInfo.FirmwareInfos>> got = new AtomicReference<NetBase.NetData<NetFirmwareInfo.FirmwareInfos>>();
        NetFirmwareInfo.getNewestFirmwareInfoBy_Appversion(new NetBase.JsonToDataListener<NetFirmwareInfo.FirmwareInfos>() {
            // Routes the raw body to parseJsonToSpCameraFw; the failed flag is ignored.
            protected NetBase.NetData<NetFirmwareInfo.FirmwareInfos> parseResponse(String raw, boolean failed) {
                return NetFirmwareInfo.parseJsonToSpCameraFw(raw);
            }

            // Only onSuccess is overridden, so a failure leaves got null and await fails with "no
            // reply".
            public void onSuccess(int status, NetBase.NetData<NetFirmwareInfo.FirmwareInfos> reply) {
                got.set(reply);
            }
        });
        await(got);
        // The first data item holds the map of entries; "5" picks the one written above.
        NetFirmwareInfo.FirmwareInfo info = got.get().getData().get(0).getSpCamerafws().get("5");
        DBFirmwareHelper.DataFirmware row = new DBFirmwareHelper.DataFirmware();
        row.setCamera(5);
        row.setUrl(info.getPath());
        row.setVersion(info.getVersion());
        row.setTime(info.getTime());
        // Written through the app's DatabaseManager, then read back by camera number, so the
        // version survives the round trip.
        DatabaseManager.getInstance().getFirmwareHelper().insert(row);
        assertEquals("1.0.3", DatabaseManager.getInstance().getFirmwareHelper().getVersionByCamera(5));
    }

    @Test
    public void cloudListAndDelete() throws IOException {
        DataUserInfo owner = signUp("13800000002", "pw");
        UserManager.saveUser(owner);
        // Two collections owned by the signed-up user, ids 7 and 9; only 9 carries a channelid.
        Files.write(new File(data.getRoot(), "collections.json").toPath(),
                ("[{\"id\":\"7\",\"name\":\"a\",\"picmode\":\"3\",\"usercode\":\"" + owner.getUsercode() + "\"},"
                        + "{\"id\":\"9\",\"name\":\"b\",\"picmode\":\"6\",\"usercode\":\"" + owner.getUsercode() + "\",\"channelid\":\"1\"}]").getBytes(StandardCharsets.UTF_8));
        final AtomicReference<NetBase.NetData<NetUserCloud.DataCloudPanoInfo>> list = new AtomicReference<NetBase.NetData<NetUserCloud.DataCloudPanoInfo>>();
        NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo> listener = new NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo>() {
            public void onSuccess(int status, NetBase.NetData<NetUserCloud.DataCloudPanoInfo> reply) {
                list.set(reply);
            }
        };
        NetUserCloud.getUserAllDataByDomainname(null, 0, listener);
        await(list);
        // Expects 9 before 7, the reverse of the file's order.
        assertEquals(Arrays.asList("9", "7"), Arrays.asList(list.get().getData().get(0).getId(), list.get().getData().get(1).getId()));

        AtomicReference<Outcome<Void>> deleted = new AtomicReference<Outcome<Void>>();
        // Deleting both by string id answers code 1; deleting 7 again by int id then fails with
        // code 0.
        NetUserCloud.delUserCloudDatas(Arrays.asList("7", "9"), none(deleted));
        assertEquals(1, await(deleted).reply.getCode());
        AtomicReference<Outcome<Void>> again = new AtomicReference<Outcome<Void>>();
        NetUserCloud.delUserCloudData(7, none(again));
        assertEquals(Integer.valueOf(0), await(again).failureCode);
    }

    @Test
    public void feedChannelsAreListed() throws IOException {
        // The assertion reads index 1 as "Sea", so the reply keeps the file's order.
        Files.write(new File(data.getRoot(), "channels.json").toPath(),
                "[{\"id\":1,\"name\":\"City\"},{\"id\":2,\"name\":\"Sea\"}]".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<NetBase.NetData<NetChannels.DataChannel>> got = new AtomicReference<NetBase.NetData<NetChannels.DataChannel>>();
        NetChannels.getFindChannels(new NetBase.JsonToDataListener<NetChannels.DataChannel>() {
            public void onSuccess(int status, NetBase.NetData<NetChannels.DataChannel> reply) {
                got.set(reply);
            }
        });
        await(got);
        assertEquals("Sea", got.get().getData().get(1).getName());
    }

    @Test
    public void wrongPasswordComesBackAsTheServersMessage() throws IOException {
        signUp("13800000003", "right");
        AtomicReference<Outcome<DataUserInfo>> login = new AtomicReference<Outcome<DataUserInfo>>();
        NetIdentity.login("13800000003", "wrong", user(login));
        Outcome<DataUserInfo> outcome = await(login);
        assertEquals(Integer.valueOf(0), outcome.failureCode);
        // The server's message text reaches onFailure unchanged as the exception's message.
        assertEquals("系统提示：密码不正确!", outcome.failureMessage);
    }

    @Test
    public void noServerIsAFailure() {
        // With the backend stopped the request cannot connect; only the presence of a failure code
        // is checked, not its value.
        backend.stop();
        AtomicReference<Outcome<DataUserInfo>> login = new AtomicReference<Outcome<DataUserInfo>>();
        NetIdentity.login("13800000004", "pw", user(login));
        assertNotNull(await(login).failureCode);
    }

    @Test
    public void repliesThatDoNotParseGiveNoData() {
        // Input that is not JSON gives a NetData whose data is null rather than an exception.
        assertNull(NetFirmwareInfo.parseJsonToSpCameraFw("<html>").getData());
        // Stored text that does not parse makes loadNetInfo return null.
        UpdateChecker.saveNetInfo("<dict><key>2.0");
        assertNull(UpdateChecker.loadNetInfo());
    }
}
