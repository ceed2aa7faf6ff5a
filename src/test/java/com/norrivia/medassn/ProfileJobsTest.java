/*
 * Tests the doctor profile screen with its pickers for hospital (by location, province and city,
 * search and add), department, title and avatar, plus the new-user guide, under Robolectric
 * against the test server. setUp counts background work through AccountJobsTest, grants fine
 * location and builds a bare host Activity to start screens from; tearDown resets RxJavaHooks
 * after each test. Child screens are chained by clickForResult, which clicks and captures the
 * started intent, Screens.start, which runs it, and returnResult, which waits for the child to
 * finish with RESULT_OK and hands its result intent to the parent. Results must be returned
 * innermost first, as the tests do.
 */
package com.norrivia.medassn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.user.PersonInfoActivity;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;
import com.norrivia.user.R;
import com.norrivia.user.entities.CityListEntity;
import com.norrivia.user.pages.register.HospitalSearchActivity;
import com.norrivia.user.pages.register.HospitalSelectActivity;
import com.norrivia.user.pages.register.NewGuideActivity;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yancy.gallerypick.config.GalleryPick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.plugins.RxJavaHooks;

import static com.norrivia.medassn.AccountJobsTest.click;
import static com.norrivia.medassn.AccountJobsTest.findText;
import static com.norrivia.medassn.AccountJobsTest.type;
import static com.norrivia.medassn.AccountJobsTest.waitFinishing;
import static com.norrivia.medassn.AccountJobsTest.waitForStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doctor profile with its pickers (hospital, department, title, avatar) and the new-user guide.
 */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    /**
     * The server's data, read directly to check what the screens saved.
     */
    private final State state = AppTestRunner.server().state();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bare activity built fresh per test; PersonInfoActivity is started from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        AccountJobsTest.countBackgroundWork();
        // Granted up front so HospitalSelectActivity can locate the user and load the default
        // city's hospitals.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void hospitalIsFoundByLocationByProvinceAndCityAndBySearchAndAdd() {
        PersonInfoActivity.startActivity(host, "1", "token", "13800000001");
        Activity info = Screens.next(host);
        Intent selectIntent = clickForResult(info, R.id.hospital_layout);
        Activity select = Screens.start(selectIntent);
        // Location gives Beijing with 3 hospitals; after picking Shanghai there are 2.
        waitForRows(select, R.id.recyclerview, 3);
        assertEquals("北京市", text(select, R.id.text_right));

        pickFirstCityOf(select, "上海市");
        waitForRows(select, R.id.recyclerview, 2);
        assertEquals("上海市", text(select, R.id.text_right));

        Intent searchIntent = clickForResult(select, R.id.lay_search);
        // The search is scoped to the picked city: 310100 is the rid of the Shanghai city chosen
        // above.
        assertEquals("310100", searchIntent.getStringExtra("CITY_RID"));
        final Activity search = Screens.start(searchIntent);
        type(search, R.id.search_edittext, "胸科");
        // "胸科" matches one hospital, while "康复" matches none, so the empty layout and its add
        // button show.
        waitForRows(search, R.id.recyclerView, 1);
        type(search, R.id.search_edittext, "康复");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.lay_empty).getVisibility() == View.VISIBLE;
            }
        });
        click(search, R.id.add_hospital);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.tag_name)).setText("上海市康复医院");
        add.findViewById(R.id.positive_button).performClick();
        // Results go back innermost first: search to select, then select to the profile screen.
        returnResult(select, searchIntent, search);
        returnResult(info, selectIntent, select);

        assertEquals("上海市康复医院", text(info, R.id.hospital));
        // The added hospital is stored on the server under the city the search was scoped to.
        assertEquals("310100", state.find("hospitals", "name", "上海市康复医院").get("cityid").getAsString());
    }

    @Test
    public void locationGrantedInSettingsLoadsItsCityAndKeepsACityPickedBefore() {
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(fine);
        Activity select = Screens.start(new Intent(app, HospitalSelectActivity.class));
        // Request code 11 with a denial makes the screen offer a go-to-settings button.
        select.onRequestPermissionsResult(11, fine, new int[]{PackageManager.PERMISSION_DENIED});
        Await.idleFor(0);
        findText(select.getWindow().getDecorView(), "前往设置").performClick();
        Intent settings = shadowOf(select).getNextStartedActivity();
        // Permission is granted while the settings screen is open; returning with RESULT_CANCELED
        // must still make the screen locate and load Beijing.
        shadowOf(app).grantPermissions(fine);
        shadowOf(select).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitForRows(select, R.id.recyclerview, 3);
        assertEquals("北京市", text(select, R.id.text_right));

        shadowOf(app).denyPermissions(fine);
        HospitalSelectActivity picked = (HospitalSelectActivity) Screens.start(new Intent(app, HospitalSelectActivity.class));
        pickFirstCityOf(picked, "上海市");
        AccountJobsTest.settle();
        RecyclerView rows = picked.findViewById(R.id.recyclerview);
        // Row count for the picked city, so a later location fix can be shown to leave the list
        // alone.
        int shanghai = rows.getAdapter().getItemCount();
        shadowOf(app).grantPermissions(fine);
        picked.onRequestPermissionsResult(11, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        final boolean[] located = {false};
        // An extra listener on the screen's own location client tells the test when the fix has
        // been delivered.
        picked.mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                located[0] = true;
            }
        });
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return located[0];
            }
        });
        AccountJobsTest.settle();
        assertEquals("上海市", text(picked, R.id.text_right));
        // A city picked by hand before permission was granted is kept when the location fix
        // arrives.
        assertEquals(shanghai, rows.getAdapter().getItemCount());
    }

    @Test
    public void searchListDropsTheAnswerForTextNoLongerTyped() {
        Activity search = Screens.start(new Intent(app, HospitalSearchActivity.class)
                .putExtra("CITY_NAME", "上海市").putExtra("CITY_RID", "310100"));
        type(search, R.id.search_edittext, "胸科");
        // Clearing the text before the answer arrives must leave the list empty, so the late
        // result for "胸科" is dropped.
        click(search, R.id.delete);
        AccountJobsTest.settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void profileIsSavedInRegistrationModeAndLoadsBackInEditMode() throws Throwable {
        User user = loggedInUser();
        PersonInfoActivity.startActivity(host, user.uid, AccountManager.getInstance().get().getToken(), user.phone);
        Activity info = Screens.next(host);
        // Saving with no name gives the "enter a name" toast, and opening departments before a
        // hospital gives "select a hospital first".
        findText(info.getWindow().getDecorView(), "保存").performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        click(info, R.id.department_layout);
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());

        type(info, R.id.doctor_name, "李华");
        Intent selectIntent = clickForResult(info, R.id.hospital_layout);
        Activity select = Screens.start(selectIntent);
        // The first of Beijing's 3 hospitals is picked.
        rowOf(waitForRows(select, R.id.recyclerview, 3), 0).performClick();
        returnResult(info, selectIntent, select);

        Intent deptIntent = clickForResult(info, R.id.department_layout);
        Activity dept = Screens.start(deptIntent);
        // The first department group row is tapped, then item 1 of its grid, which gives
        // department 102, shown as 呼吸内科.
        rowOf(waitForRows(dept, R.id.recyclerview, 5), 0).performClick();
        ((GridView) rowOf((RecyclerView) dept.findViewById(R.id.recyclerview), 0).findViewById(R.id.gridlayout))
                .performItemClick(null, 1, 1);
        returnResult(info, deptIntent, dept);

        Intent titleIntent = clickForResult(info, R.id.title_layout);
        final Activity title = Screens.start(titleIntent);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) title.findViewById(R.id.lv_professional_title)).getAdapter().getCount() == 3;
            }
        });
        // layout makes the list create its rows; child 2 of the first row is the control that
        // picks that title.
        ListView titles = layout((ListView) title.findViewById(R.id.lv_professional_title));
        ((ViewGroup) titles.getChildAt(0)).getChildAt(2).performClick();
        returnResult(info, titleIntent, title);
        assertEquals("北京市第一人民医院", text(info, R.id.hospital));
        assertEquals("呼吸内科", text(info, R.id.department));
        assertEquals("主治医师", text(info, R.id.title));

        click(info, R.id.my_image_view);
        // The picked avatar is a 200 by 200 PNG at the path the gallery config names.
        String avatar = pick(info, 200, 200);
        findText(info.getWindow().getDecorView(), "保存").performClick();
        // In registration mode a successful save starts HomeActivity.
        Intent home = waitForStart(info);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The profile is read back from the server through the API, and the stored avatar bytes
        // equal the written file.
        UserDetail saved = Await.first(UserDao.doctordata(user.uid));
        assertEquals("李华", saved.getUsername());
        assertEquals("1", saved.getHospid());
        assertEquals("102", saved.getDeptid());
        assertEquals("主治医师", saved.getTitle());
        assertArrayEquals(Files.readAllBytes(new File(avatar).toPath()), state.file(saved.getHeadphoto()).bytes);
        assertEquals("李华", AccountManager.getInstance().get().getUsername());

        final Activity edit = Screens.start(PersonInfoActivity.getModifyDataIntent(host));
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李华".equals(text(edit, R.id.doctor_name));
            }
        });
        assertEquals("呼吸内科", text(edit, R.id.department));
        // Edit mode hides ll_jump_out, and a save there finishes the screen without starting
        // another.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_jump_out).getVisibility());
        type(edit, R.id.doctor_name, "李华医生");
        findText(edit.getWindow().getDecorView(), "保存").performClick();
        waitFinishing(edit);
        assertEquals(null, Screens.started(edit));
        assertEquals("李华医生", state.userByUid(user.uid).username);
        // No new avatar was picked in edit mode, so the stored headphoto is unchanged.
        assertEquals(saved.getHeadphoto(), state.userByUid(user.uid).headphoto);
    }

    @Test
    public void newUserGuideOpens() {
        Activity guide = Screens.start(new Intent(app, NewGuideActivity.class));
        assertTrue(findText(guide.getWindow().getDecorView(), "欢迎加入, 完善资料后即可观看视频和直播").isShown());
    }

    // ---- helpers ----

    /** A new account with a password, logged in as LoginActivity does it. */
    static User loggedInUser() throws Throwable {
        // Creates an account with that password, logs in through the API and copies phone, token
        // and uid onto the local account.
        String phone = AccountJobsTest.userWithPassword("secret1");
        User user = AppTestRunner.server().state().userByPhone(phone);
        String token = Await.first(UserDao.login(phone, "secret1", "1.0", "1")).getToken();
        AccountManager.getInstance().getAccount().setPhone(phone);
        ((TokenAccount) AccountManager.getInstance().getAccount()).setToken(token);
        AccountManager.getInstance().getAccount().setUid(user.uid);
        return user;
    }

    /** What the picker hands the screen: a picture written to the path the screen configured. */
    static String pick(Activity screen, int width, int height) throws Exception {
        // The screen must have just started GalleryPickActivity, whose global config holds the
        // output path and callback used below.
        assertEquals(GalleryPickActivity.class.getName(), Screens.started(screen).getComponent().getClassName());
        String path = GalleryPick.getInstance().getGalleryConfig().getFilePath();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 60));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Calls the picker's success callback directly with the written path, as the picker would
        // after a choice.
        GalleryPick.getInstance().getGalleryConfig().getIHandlerCallBack().onSuccess(Arrays.asList(path));
        return path;
    }

    /** Picks the province's first city through the province and city screens. */
    private static void pickFirstCityOf(Activity select, String name) {
        // The province screen is found by name through indexOf, then the city screen's first row
        // is taken.
        Intent provinceIntent = clickForResult(select, R.id.text_right);
        Activity province = Screens.start(provinceIntent);
        ListView provinces = province.findViewById(R.id.list_item);
        provinces.performItemClick(null, indexOf(provinces, name), 0);
        Intent cityIntent = shadowOf(province).getNextStartedActivity();
        Activity city = Screens.start(cityIntent);
        ((ListView) city.findViewById(R.id.list_item)).performItemClick(null, 0, 0);
        // City result goes to the province screen first, then the province result to the select
        // screen.
        returnResult(province, cityIntent, city);
        returnResult(select, provinceIntent, province);
    }

    private static Intent clickForResult(Activity activity, int id) {
        click(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test at once when the click started no activity.
        assertNotNull(intent);
        return intent;
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        // Requires the child to finish with RESULT_OK; its result intent is what the parent
        // receives.
        waitFinishing(child);
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, shadowOf(child).getResultIntent());
    }

    private static RecyclerView waitForRows(Activity activity, int id, final int rows) {
        final RecyclerView list = activity.findViewById(id);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that overshoots the expected rows never
                // matches.
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    private static View rowOf(RecyclerView list, int position) {
        // The list is laid out first because findViewHolderForAdapterPosition finds only holders
        // of laid-out rows.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static <V extends View> V layout(V view) {
        // Measures and lays out at a fixed 1080 by 1920 with EXACTLY specs, so rows exist without
        // a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CityListEntity) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        // A missing name ends the test with an AssertionError naming it.
        throw new AssertionError(name + " not listed");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
