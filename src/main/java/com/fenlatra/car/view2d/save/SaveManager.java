/*
 * Loads static game data and the player's save. loadCars and loadMaps parse car and map XML from
 * assets into static lists. loadOrCreateSave restores PlayerState from the private file
 * playerData. It falls back to the default player XML and writes a fresh save when that file is
 * missing or unreadable. A save file holds a four-byte int marker 1, then Base64 text of a
 * Java-serialized SaveData. captureState and applyState copy fields between PlayerState and
 * SaveData, so a new PlayerState field needs a line in both and a field in SaveData to persist.
 */
package com.fenlatra.car.view2d.save;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.belletra.f3d.debug.DebugLog;
import com.fenlatra.car.view2d.digits.DigitImages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 玩家存档管理类
 * 
 */
public class SaveManager {
	// XML文件中存在两个节--汽车信息和地图信息,分别装入两个集合中
	public static List<CarInfo> cars;//汽车列表信息
	/**
	 * Both lists stay null until their loader runs, and each load replaces the list, which is
	 * created at START_DOCUMENT.
	 */
	public static List<MapInfo> maps;//地图列表信息
	//returning   表示是否返回  在About的back()方法中设为true
	//在About的onPause()方法中判断returning
	public static boolean returning;
	
	/**
	 * 加载存档或创建存档
	 */
	public static void loadOrCreateSave(Context context) {
		//如果不存在存档文件，则加载默认存档
		if (!DigitImages.fileExists("playerData", context)) {
			// The defaults are written at once so the next launch finds a file.
			loadDefaultPlayer(context);
			saveGame(context);
		} else {
			// Any load failure, such as a wrong marker, no data, bad Base64 or a deserialization
			// error, resets to defaults and overwrites the unreadable file.
			if (!loadGame(context)) {
				loadDefaultPlayer(context);
				saveGame(context);
			}
		}
	}
	
	//从assets/record/car.xml 中加载汽车信息
	public static void loadCars(Context c) {
		// Any failure, such as a missing asset or a non-numeric value, is rethrown as a
		// RuntimeException, so callers never get a half-built list silently.
		try{
			//加载XML文件
			InputStream fis=c.getAssets().open("record/car.xml");
			//用XmlPullParser来读取XML，创建xp解析器
			XmlPullParser xp=Xml.newPullParser();
			//设置xp解析的内容和编码
			xp.setInput(fis, "utf-8");
			//获取当前事件
			int eventType=xp.getEventType();
			// car exists only between a car start tag and its end tag, so every field tag in the
			// XML must sit inside a car element.
			CarInfo car=null;
			//通过while 遍历所有标签
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType){
					case XmlPullParser.START_DOCUMENT:
						//初始化集合
						cars=new ArrayList<CarInfo>();
						break;
							
					case XmlPullParser.START_TAG:
						if("car".equals(xp.getName())){
							car=new CarInfo();
						}
						
						//如果当前标签是id，将后面的值赋值给对象
						if("id".equals(xp.getName())){
							int id=Integer.parseInt(xp.nextText());
							car.setId(id);
						}else if("img".equals(xp.getName())){
							//计算图片ID
							String img=xp.nextText();
							// getIdentifier returns 0 when no drawable has that name, so the XML
							// must use the drawable names exactly.
							int imgId = c.getResources().getIdentifier(img, "drawable", c.getPackageName());
							car.setImg(imgId);
						}else if("max_speed".equals(xp.getName())){
							int int_speed=Integer.parseInt(xp.nextText());
							car.setMaxSpeed(int_speed);
						}else if("acceleration".equals(xp.getName())){
							int int_acceleration=Integer.parseInt(xp.nextText());
							car.setAcceleration(int_acceleration);
						}else if("control".equals(xp.getName())){
							int int_control=Integer.parseInt(xp.nextText());
							car.setControl(int_control);
						}else if("price".equals(xp.getName())){
							int int_price=Integer.parseInt(xp.nextText());
							car.setPrice(int_price);
						}else if("name".equals(xp.getName())){
							String name=xp.nextText();
							// The name is resolved as a drawable too, so name ends up as an image
							// resource ID, not text.
							int nameId = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
							car.setName(nameId);
						}
						break;
						
					case XmlPullParser.END_TAG:
						//遍历完car节后 将car 对象加入集合中保存
						if("car".equals(xp.getName())){
							// Cars are appended in document order, so a list index follows the XML
							// order, not the id value.
							cars.add(car);
							car=null;
						}
						break;
				}
				// nextText() has already moved the parser onto each field's end tag, so next()
				// resumes after that field.
				eventType=xp.next();
			}
			fis.close();
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	//从assets/record/map.xml 中加载地图信息
	public static void loadMaps(Context c) {
		InputStream fis = null;
		try {
			fis = c.getAssets().open("record/map.xml");
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(fis, "utf-8");
			int eventType = xp.getEventType();
			MapInfo map=null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					maps = new ArrayList<MapInfo>();
					break;

				case XmlPullParser.START_TAG:

					// As in loadCars, field tags must sit inside a map element, since map is null
					// outside one.
					if ("map".equals(xp.getName())) {
						map=new MapInfo();
					}
					
					if ("id".equals(xp.getName())) {
						int id=Integer.parseInt(xp.nextText());
						map.setId(id);
					} else if ("one".equals(xp.getName())) {
						int one=Integer.parseInt(xp.nextText());
						map.setOne(one);
					} else if ("two".equals(xp.getName())) {
						int two=Integer.parseInt(xp.nextText());
						map.setTwo(two);
					} else if ("three".equals(xp.getName())) {
						int three=Integer.parseInt(xp.nextText());
						map.setThree(three);
					}

					break;
				case XmlPullParser.END_TAG:
					if ("map".equals(xp.getName())) {
						maps.add(map);
						map = null;
					}
					break;

				}
				
				eventType = xp.next();
				
			}
		} catch (Exception e) {
			throw new RuntimeException(e);

		} finally {
			// Closing happens here even when parsing throws; fis is still null if open() itself
			// failed.
			DigitImages.closeQuietly(new Closeable[]{fis});
		}
	}
	/**
	 * 保存存档
	 */
	public static boolean saveGame(Context context) {
		//判断是否保存成功
		boolean isSaved = false;
		DebugLog.LOG("jdoe", "save 0" + isSaved);
		DataOutputStream out = null;
		OutputStream streamOut = null;

		try {
			// captureState hands over PlayerState's own lists, and writeObject serializes their
			// contents as they are at this moment.
			SaveData data = captureState();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bo);
			os.writeObject(data);
			// Base64.DEFAULT breaks the output into lines, and decoding with the same flag accepts
			// them.
			byte[] packaged = Base64.encode(bo.toByteArray(), Base64.DEFAULT);
			// MODE_PRIVATE replaces any earlier contents, so each save rewrites the whole file.
			streamOut = context.openFileOutput("playerData", Context.MODE_PRIVATE);
			out = new DataOutputStream(streamOut);
			// The marker is written as four big-endian bytes; loadInfoFromStream rejects a file
			// whose first int is not 1.
			out.writeInt(1);
			out.write(packaged);
			os.close();
			bo.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		} finally {
			// DataOutputStream adds no buffer, so closing streamOut before out loses no bytes
			// already written.
			DigitImages.closeQuietly(new Closeable[]{streamOut, out});
		}
		DebugLog.LOG("jdoe", "save 0" + isSaved);
		return isSaved;
	}


	/**
	 * Counters are read through the getters, so SaveData holds plain values. Lists are assigned,
	 * not copied, so the snapshot and PlayerState share list objects.
	 */
	private static SaveData captureState() {
		SaveData s = new SaveData();
		s.money = PlayerState.getMoney();

		s.cars = PlayerState.ownedCars;
		s.upgrades = PlayerState.upgrades;
		
		s.mapRecords = PlayerState.mapRecords;
		
		s.one = PlayerState.getOne();
		s.two = PlayerState.getTwo();
		s.three = PlayerState.getThree();

		s.doubleBonus = PlayerState.getDoubleBonus();
		s.attrace = PlayerState.getAttrace();
		s.nitrogen = PlayerState.getNitrogen();
		s.overtime = PlayerState.getOvertime();

		
		s.voiceOn = PlayerState.voiceOn;
		s.vibrateOn = PlayerState.vibrateOn;
		

		s.operationMode = PlayerState.operationMode;
		s.carIndex = PlayerState.carIndex;
		s.mapIndex = PlayerState.mapIndex;
		s.galleryIndex = PlayerState.galleryIndex;

		s.guideShown = PlayerState.guideShown;
		s.goldGuideShown = PlayerState.goldGuideShown;
		s.newPlayerGift = PlayerState.newPlayerGift;
		
		s.lastGoldRack50 = PlayerState.lastGoldRack50;
		s.lastGoldRack51 = PlayerState.lastGoldRack51;
		s.lastGoldRack52 = PlayerState.lastGoldRack52;
		s.lastLoginDate = PlayerState.lastLoginDate;
		
		s.tryCar2 = PlayerState.tryCar2;
		s.tryCar4 = PlayerState.tryCar4;
		
		return s;
	}
	/**
	 * The reverse of captureState: setters re-mask the counters, and the deserialized lists become
	 * PlayerState's lists directly.
	 */
	private static void applyState(SaveData s) {
		PlayerState.setMoney(s.money);

		PlayerState.ownedCars = s.cars;
		PlayerState.upgrades = s.upgrades;
		
		PlayerState.mapRecords = s.mapRecords;
		
		PlayerState.setOne(s.one);
		PlayerState.setTwo(s.two);
		PlayerState.setThree(s.three);
		
		PlayerState.setDoubleBonus(s.doubleBonus);
		PlayerState.setAttrace(s.attrace);
		PlayerState.setNitrogen(s.nitrogen);
		PlayerState.setOvertime(s.overtime);

		PlayerState.voiceOn = s.voiceOn;
		PlayerState.vibrateOn = s.vibrateOn;

		PlayerState.operationMode = s.operationMode;
		PlayerState.carIndex = s.carIndex;
		PlayerState.mapIndex = s.mapIndex;
		PlayerState.galleryIndex = s.galleryIndex;
		
		
		PlayerState.guideShown = s.guideShown;
		PlayerState.goldGuideShown=	s.goldGuideShown;
		PlayerState.newPlayerGift = s.newPlayerGift;
		
		PlayerState.lastGoldRack50 = s.lastGoldRack50;
		PlayerState.lastGoldRack51 = s.lastGoldRack51;
		PlayerState.lastGoldRack52 = s.lastGoldRack52;
		PlayerState.lastLoginDate = s.lastLoginDate;
		
		PlayerState.tryCar2 = s.tryCar2;
		PlayerState.tryCar4 = s.tryCar4;
	}
	/**
	 * 读取存档文件
	 */
	private static boolean loadGame(Context context) {
		boolean isLoaded = false;
		DebugLog.LOG("jdoe", "loadInfo0 "+isLoaded);
		try {
			FileInputStream input = context.openFileInput("playerData");
			// The file length sizes the read buffer. length() gives 0 when the file can't be
			// measured, and 4096 bytes is used then.
			long fileLen = context.getFileStreamPath("playerData").length();
			if(fileLen <= 0) {
				fileLen = 4096;
			}
			// isLoaded stays false if opening or reading throws, and loadOrCreateSave then resets
			// to defaults.
			isLoaded = loadInfoFromStream(input, fileLen);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DebugLog.LOG("jdoe", "loadInfo "+isLoaded);
		return isLoaded;
	}
	
	/**
	 * Reads the marker int, then the rest of the stream in one read into a buffer of
	 * inputStreamLen bytes. It Base64-decodes the bytes read and applies the deserialized
	 * SaveData. It returns false for a marker other than 1, a read of no bytes, or any exception.
	 * For example, a 1004-byte file gives a 1004-byte buffer, and after the 4-byte marker the read
	 * returns up to 1000 bytes.
	 */
	private static boolean loadInfoFromStream(InputStream streamIn, long inputStreamLen) {
		DebugLog.LOG("jdoe", "loadInfoFromStream0 "+inputStreamLen);
		boolean isLoaded = false;
		long byteCount = 0;
		try {
			DataInputStream in = new DataInputStream(streamIn);
			int end = in.readInt();
			if (end == 1) {
				byte[] data;
				
				// Sized to the whole file, which is four bytes larger than the payload.
				data = new byte[(int) inputStreamLen];
				byteCount = in.read(data);
				
				if(byteCount > 0) {
					// Only the first byteCount bytes are decoded; the unused tail of the buffer is
					// ignored.
					byte[] data2 = Base64.decode(data, 0, (int)byteCount, Base64.DEFAULT);
					ByteArrayInputStream bi = new ByteArrayInputStream(data2);
					ObjectInputStream is = new ObjectInputStream(bi);
					// applyState runs only after readObject and the cast succeed, so a corrupt
					// stream leaves PlayerState unchanged.
					applyState((SaveData) is.readObject());
					is.close();
					bi.close();
					isLoaded = true;
				} else {
					isLoaded = false;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.LOG("jdoe", "loadInfoFromStream "+ isLoaded+", " + byteCount);
		return isLoaded;
	}	
	
	/**
	 * Fills PlayerState from the default player XML. Flat tags set counters and settings, and each
	 * car or streng tag appends an int to ownedCars or upgrades. Each map element builds a HashMap
	 * with keys id (Integer), time (Long) and ranking (Integer), added to mapRecords at its end
	 * tag. Unknown tags are skipped.
	 */
	private static void parsePlayerXml(InputStream fis) throws IOException, XmlPullParserException{
		XmlPullParser pp = Xml.newPullParser();
		pp.setInput(fis, "utf-8");
		HashMap<String, Object> item = null;
		int eventType = pp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				// Fresh lists at document start replace whatever PlayerState held before.
				PlayerState.ownedCars = new ArrayList<Integer>();

				PlayerState.mapRecords = new ArrayList<HashMap<String, Object>>();

				PlayerState.upgrades = new ArrayList<Integer>();

				break;
			case XmlPullParser.START_TAG:
				if ("money".equals(pp.getName())) {
					int money = Integer.parseInt(pp.nextText());
					PlayerState.setMoney(money);

				}else if("one".equals(pp.getName())){
					int one = Integer.parseInt(pp.nextText());
					PlayerState.setOne(one);
				}else if("two".equals(pp.getName())){
					int two = Integer.parseInt(pp.nextText());
					PlayerState.setTwo(two);
				}else if("three".equals(pp.getName())){
					int three = Integer.parseInt(pp.nextText());
					PlayerState.setThree(three);
				}else if("double".equals(pp.getName())){
					int doubleBonus = Integer.parseInt(pp.nextText());
					PlayerState.setDoubleBonus(doubleBonus);
				}else if("attrace".equals(pp.getName())){
					int attrace = Integer.parseInt(pp.nextText());
					PlayerState.setAttrace(attrace);
				}else if("nitrogen".equals(pp.getName())){
					int nitrogen = Integer.parseInt(pp.nextText());
					PlayerState.setNitrogen(nitrogen);
				}else if("overtime".equals(pp.getName())){
					int overtime = Integer.parseInt(pp.nextText());
					PlayerState.setOvertime(overtime);
				}

				else if ("car".equals(pp.getName())) {
					int id = Integer.parseInt(pp.nextText());
					PlayerState.ownedCars.add(id);

				} else if ("streng".equals(pp.getName())) {
					int type = Integer.parseInt(pp.nextText());
					PlayerState.upgrades.add(type);

				} else if ("map".equals(pp.getName())) {
					// id, time and ranking must sit inside a map element, since item is null
					// before the first one.
					item = new HashMap<String, Object>();
				} else if ("id".equals(pp.getName())) {
					int id = Integer.parseInt(pp.nextText());
					item.put("id", id);

				} else if ("time".equals(pp.getName())) {
					// time is stored as a Long while id and ranking are Integers, so readers of
					// mapRecords must cast to match.
					long time = Long.parseLong((pp.nextText()));
					item.put("time", time);

				} else if ("ranking".equals(pp.getName())) {
					int ranking = Integer.parseInt(pp.nextText());
					item.put("ranking", ranking);

				} else if ("voice".equals(pp.getName())) {
					// parseBoolean gives true only for "true" in any case; any other text,
					// including empty text, gives false.
					boolean isVoice = Boolean.parseBoolean(pp.nextText());
					PlayerState.voiceOn = isVoice;

				} else if ("vibrate".equals(pp.getName())) {
					boolean isVibrate = Boolean.parseBoolean(pp.nextText());
					PlayerState.vibrateOn = isVibrate;

				} else if ("OperationMode".equals(pp.getName())) {
					int OperationMode = Integer.parseInt(pp.nextText());
					PlayerState.operationMode = OperationMode;
					
				} else if ("carindex".equals(pp.getName())) {
					int index = Integer.parseInt(pp.nextText());
					PlayerState.carIndex = index;
					
				} else if ("mapindex".equals(pp.getName())) {
					int index = Integer.parseInt(pp.nextText());
					PlayerState.mapIndex = index;
					
				} else if ("galleryindex".equals(pp.getName())) {
					int index = Integer.parseInt(pp.nextText());
					PlayerState.galleryIndex = index;
					
				} 
				 else if("guide".equals(pp.getName())){
					 boolean guide = Boolean.parseBoolean(pp.nextText());
					 PlayerState.guideShown = guide;
				 }
				 else if("goldguide".equals(pp.getName())){
					 boolean guide = Boolean.parseBoolean(pp.nextText());
					 PlayerState.goldGuideShown = guide;
				 }else if("lastgetgoldrack50".equals(pp.getName())){
					// These three tags are parsed as int and then widened, so their values must
					// fit the int range, unlike lastlogindate, which takes a full long.
					long lastgetgoldrack50 = Integer.parseInt(pp.nextText());
					PlayerState.lastGoldRack50 = lastgetgoldrack50;
				}else if("lastgetgoldrack51".equals(pp.getName())){
					long lastgetgoldrack51 = Integer.parseInt(pp.nextText());
					PlayerState.lastGoldRack51 = lastgetgoldrack51;
				}else if("lastgetgoldrack52".equals(pp.getName())){
					long lastgetgoldrack52 = Integer.parseInt(pp.nextText());
					PlayerState.lastGoldRack52 = lastgetgoldrack52;
				}else if("newplayergift".equals(pp.getName())){
					PlayerState.newPlayerGift = Boolean.parseBoolean(pp.nextText());
				}else if("lastlogindate".equals(pp.getName())){
					PlayerState.lastLoginDate = Long.parseLong(pp.nextText());
				}else if("trycar2".equals(pp.getName())){
					PlayerState.tryCar2 = Boolean.parseBoolean(pp.nextText());
				}else if("trycar4".equals(pp.getName())){
					PlayerState.tryCar4 = Boolean.parseBoolean(pp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("map".equals(pp.getName())) {
					PlayerState.mapRecords.add(item);
				}
				break;

			}
			eventType = pp.next();
		}		
	}
	
	/**
	 * Parse errors are rethrown as a RuntimeException, so a broken player.xml propagates out of
	 * loadOrCreateSave before any save is written.
	 */
	private static void loadDefaultPlayer(Context context) {
		try {
			InputStream fis = context.getAssets().open("record/player.xml");
			parsePlayerXml(fis);
			fis.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
