/*
 * Tests the scene loading stack against real files written into a temporary folder. setUp points
 * the loaders at that folder as the SD source, empties their registries and the texture manager,
 * and writes a PNG header, three OBJ models and the scene XML. One test assembles the scene into a
 * Scene and checks the world, the scene's unload list and the registries. One listens to the
 * loader's callbacks for rewritten attributes and defaults, and one checks the messages for
 * duplicate and unknown names. tearDown puts back ASSETS and a null resource path, since both
 * settings are static.
 */
package com.belletra.f3d.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceneLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The var element defines $dir and $ext, and a ? in an attribute is replaced by the element's
     * own name. So road's file becomes tex/road.png, car's file $dir/?.$ext becomes
     * models/car.obj, and car's texture ? becomes car, as the second test asserts.
     */
    private static final String SCENE = "<scene><var dir='models' ext='obj'/>"
            + "<texture name='road' file='tex/?.png'/>"
            + "<texture name='sky' file='tex/road.png' autoRemove='false' alpha='true'/>"
            + "<object3d name='car' file='$dir/?.$ext' texture='?' collision='checkBoth'/>"
            + "<animated3d name='man' file='anim/man.obj' autoRemove='true'/>"
            + "<object3dGroup name='trees' file='$dir/trees.$ext' autoReset='false' autoRemove='true'"
            + " visible='false'/></scene>";

    /**
     * Parent folders are created first, so nested names such as tex/road.png and models/car.obj
     * can be written into the empty temporary root.
     */
    private void write(String name, byte[] data) throws IOException {
        File f = new File(dir.getRoot(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    private void write(String name, String text) throws IOException {
        write(name, text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws IOException {
        GameConfig.assetSource = Loaders.LoadType.SD;
        GameConfig.resourcePath = dir.getRoot().getPath() + "/";
        Loaders.init(RuntimeEnvironment.getApplication());
        // The registries are static and outlive a test, so they are emptied here; otherwise names
        // loaded by an earlier test would be refused as duplicates.
        Loaders.objects.clear();
        Loaders.groups.clear();
        Loaders.animations.clear();
        // Textures live in the global TextureManager, so they are flushed for the same reason.
        TextureManager.getInstance().flush();
        // A PNG header is all the texture reads: 8 signature bytes, IHDR, width 4, height 2.
        write("tex/road.png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13,
                'I', 'H', 'D', 'R', 0, 0, 0, 4, 0, 0, 0, 2 });
        write("models/car.obj", "o car\nv 0 0 0\nv 2 4 1\nf 1 2 1\n");
        // Two named objects in one file, t1 and t2, so the trees group yields two members, which
        // both reach the world and the unload list.
        write("models/trees.obj", "o t1\nv 0 0 0\no t2\nv 1 1 1\n");
        write("anim/man.obj", "o man\nv 0 0 0\n");
        write("scene.xml", SCENE);
    }

    @After
    public void tearDown() {
        GameConfig.assetSource = Loaders.LoadType.ASSETS;
        GameConfig.resourcePath = null;
    }

    @Test
    public void assemblerHandsEverythingToTheScene() {
        GameContext context = new GameContext();
        World world = new World();
        context.setWorld(world);
        context.setFrameBuffer(new FrameBuffer(100, 100));
        final List<String> added = new ArrayList<String>();
        // Only the abstract hooks are stubbed. removeOnUnload records each model the assembler
        // registers for removal, which should be the ones whose autoRemove is true: man, and the
        // trees members t1 and t2, but not car, whose default is false.
        Scene scene = new Scene(1, context) {
            protected void initCamera(World w) { }
            protected boolean handleTouch(MotionEvent e, World w, FrameBuffer frameBuffer) { return false; }
            protected void render(World w, FrameBuffer frameBuffer, long t) { }
            protected void initWorld(World w) { }

            @Override
            public void removeOnUnload(Object3D model) {
                added.add(model.getName());
                super.removeOnUnload(model);
            }
        };
        scene.load();

        Loaders.sceneAssembler.loadScene(scene, "scene.xml");

        // Four objects: car, man, t1 and t2.
        assertEquals(4, world.getSize());
        assertEquals("[man, t1, t2]", added.toString());
        assertTrue(Loaders.textures.contains("road") && Loaders.textures.contains("sky"));
        // The width 4 comes from the IHDR bytes of the PNG header written in setUp.
        assertEquals(4, Loaders.textures.getTexture("road").getWidth());
        assertTrue(Loaders.objects.contains("car") && Loaders.animations.contains("man"));
        // The group's visible='false' is applied to its members, so the first member is hidden.
        assertFalse(Loaders.groups.get("trees")[0].getVisibility());
    }

    @Test
    public void loaderRewritesAttributesAndFillsDefaults() {
        final Map<String, Map<String, Object>> seen = new HashMap<String, Map<String, Object>>();
        // Each callback is keyed by type and name, for example 2:car. The properties are copied,
        // so later changes to the passed map cannot alter what is checked.
        Loaders.sceneLoader.setListener(new LoadListener() {
            @Override
            public void onLoaded(int type, Object thing, Map<String, Object> properties) {
                seen.put(type + ":" + properties.get("name"), new HashMap<String, Object>(properties));
            }
        });
        Loaders.sceneLoader.loadScene("scene.xml");

        Map<String, Object> road = seen.get("1:road");
        assertEquals("tex/road.png", road.get("file"));
        // Attributes left out get defaults: for a texture, autoRemove true and alpha false; for an
        // object3d, autoReset true, autoRemove false, visible true, static false and backCulling
        // true; for an animated3d, collision none.
        assertEquals(true, road.get("autoRemove"));
        assertEquals(false, road.get("alpha"));
        assertEquals(false, seen.get("1:sky").get("autoRemove"));
        assertEquals(true, seen.get("1:sky").get("alpha"));
        Map<String, Object> car = seen.get("2:car");
        assertEquals("models/car.obj", car.get("file"));
        assertEquals("car", car.get("texture"));
        assertEquals("checkBoth", car.get("collision"));
        assertEquals(true, car.get("autoReset"));
        assertEquals(false, car.get("autoRemove"));
        assertEquals(true, car.get("visible"));
        assertEquals(false, car.get("static"));
        assertEquals(true, car.get("backCulling"));
        assertEquals("none", seen.get("3:man").get("collision"));
        assertEquals(false, seen.get("4:trees").get("autoReset"));

        // A separate reader over the same text: setReplacement maps the expanded text models to
        // hd, so car's $dir/?.$ext comes out as hd/car.obj.
        XmlReader reader = new XmlReader(new ByteArrayInputStream(SCENE.getBytes(StandardCharsets.UTF_8)));
        reader.setReplacement("models", "hd");
        assertEquals("hd/car.obj",
                reader.getAttribute(reader.getElements("object3d").item(0).getAttributes(), "file", false));
        try {
            // With the last argument true, a missing attribute is an error, and its message names
            // the attribute.
            reader.getAttribute(reader.getElements("var").item(0).getAttributes(), "name", true);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("lack attribute: name", expected.getMessage());
        }
    }

    @Test
    public void loadersRefuseDuplicateAndUnknownNames() throws IOException {
        Loaders.sceneLoader.loadScene("scene.xml");
        String[] expected = { "已经有一个同名的Object3D被加载： car", "已经有一个同名的Object3D group被加载： trees",
                "已经加载了同名的Animated3D: man", "未找到预加载的Object3D： ghost", "未找到预加载的纹理： wall" };
        // An element with a name and no file refers to something loaded earlier, so an unknown
        // name such as ghost or wall is refused.
        write("ghost.xml", "<scene><object3d name='ghost'/></scene>");
        write("wall.xml", "<scene><texture name='wall'/></scene>");
        // fail throws an AssertionError, which is not a RuntimeException, so a call that wrongly
        // succeeds is not swallowed by the catch below.
        for (int i = 0; i < expected.length; i++) {
            try {
                switch (i) {
                    case 0: Loaders.objects.loadObjectWithPath("car", "models/car.obj"); break;
                    case 1: Loaders.groups.loadGroup("trees", "models/trees.obj"); break;
                    case 2: Loaders.animations.loadAnimated("man", "anim/man.obj"); break;
                    case 3: Loaders.sceneLoader.loadScene("ghost.xml"); break;
                    default: Loaders.sceneLoader.loadScene("wall.xml"); break;
                }
                fail(expected[i]);
            } catch (RuntimeException e) {
                assertEquals(expected[i], e.getMessage());
            }
        }
        // A texture name may be loaded again: it replaces the earlier one.
        Loaders.textures.loadTextureWithPath("road", "tex/road.png", false);
    }
}
