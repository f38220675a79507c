/*
 * Copies a bundled SQLite file from the app assets into the database directory the first time it
 * is needed, then opens it and answers lookups against it. The lookups are a city code by fuzzy
 * name, the province list, the cities of one province and a city list sorted by NameSort. The
 * constructor flag picks the file, and each query reads its own table (citycodedb, Province/City
 * or T_City), so a method only works on a file that holds that table. Call dbClose when finished,
 * because the database stays open from construction onward.
 */
package cn.ralledor.phone.coach.ticket.dataoperate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.coach.ticket.bean.CityModel;
import cn.ralledor.phone.coach.ticket.bean.Province;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChinaAreaSqliteHandler
{
	/**
	 * The same name is used for the asset to copy and for the file in the database directory.
	 */
	private String dbName;
	private SQLiteDatabase database;
	/**
	 * Both fields are set only by getCodeOfCity and hold the state of its most recent call.
	 */
	private int cityCode;
	private String cityQuery;

	public ChinaAreaSqliteHandler(Context context, boolean isInitChinaCityNameDB) {
		// true 使用 china_city_name.db，否则使用 citycodedb.db
		if (isInitChinaCityNameDB) {
			dbName = "china_city_name.db";
		} else {
			dbName = "citycodedb.db";
		}
		File file = context.getDatabasePath(dbName);
		// The copy happens only when the file is missing, so an existing copy is reused unchanged,
		// even if the asset is newer.
		if (!file.exists()) {
			File pFile = file.getParentFile();
			// mkdir creates only one directory level, which is enough because getDatabasePath
			// points directly into the app's databases directory.
			if (!pFile.exists())
				pFile.mkdir();
			// 初始化数据库
			InputStream ioStream = null;
			OutputStream myOutput = null;
			try {
				ioStream = context.getAssets().open(dbName);
				myOutput = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;
				// The loop copies in 1024-byte chunks until read reports no more bytes.
				while ((length = ioStream.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				ioStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(myOutput);
				closeQuietly(ioStream);
				// The partial file is removed; openOrCreateDatabase below then creates an empty
				// database at that same path.
				file.delete();
			}
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/**
	 * A name longer than two characters that contains 市 or 县 anywhere loses its last character.
	 * For example, 南宁市 becomes 南宁, while 北京 is kept as it is. A null city throws before the try
	 * block.
	 */
	public int getCodeOfCity(String city) {
		if (city.length() > 2
				&& (city.contains("市") || city.contains("县")))
			cityQuery = city.substring(0, city.length() - 1);
		else
			cityQuery = city;
		try {
			cityCode = 0;
			// The value is wrapped in % wildcards, so any DependentLocality containing the text
			// matches.
			Cursor cursor = database.query("citycodedb", new String[] { "CityCode" }, "DependentLocality like ?", new String[] { "%" + cityQuery + "%" }, null, null, null);
			// Each row overwrites cityCode, so when several localities match, the code of the last
			// row is returned; no match leaves 0.
			while (cursor.moveToNext()) {
				cityCode = cursor.getInt(0);
				Logger.f("查询到的citiycode:" + cityCode);
			}
			cursor.close();
			return cityCode;
		} catch (Exception e) {
			// Any query failure yields 0 and also resets the field to 0.
			return cityCode = 0;
		}
	}

	/**
	 * 获取所有省份
	 */
	@Deprecated
	public List<Province> getProvinces() {
		List<Province> list = new ArrayList<Province>();
		// Reads every Province row in the table's own order, with no filter.
		Cursor cursor = database.query("Province", new String[] { "Id", "Name" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Province province = new Province();
			province.setId(cursor.getInt(0));
			province.setName(cursor.getString(1));
			list.add(province);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取省份下面的所有城市
	 * 
	 * @param provinceName
	 */
	public List<String> getCitysForProvinceName(String provinceName) {
		List<String> list = new ArrayList<String>();
		// Matches the name exactly; moveToLast means a duplicated name resolves to the last row's
		// Id, and no match returns an empty list.
		Cursor provinceIdCursor = database.query("Province", new String[] { "Id" }, "Name=?", new String[] { provinceName }, null, null, null);
		if (provinceIdCursor.moveToLast()) {
			int provinceId = provinceIdCursor.getInt(0);
			// The integer Id is concatenated directly into the selection instead of being passed
			// as an argument.
			Cursor citysCursor = database.query("City", new String[] { "Name" }, "ProvinceId=" + provinceId, null, null, null, null);
			while (citysCursor.moveToNext()) {
				list.add(citysCursor.getString(0));
			}
			citysCursor.close();
		}
		provinceIdCursor.close();
		return list;
	}

	/**
	 * 所有城市
	 */
    public ArrayList<CityModel> getCityNames() {
        ArrayList<CityModel> list = new ArrayList<CityModel>();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM T_City ORDER BY NameSort", null);
         // Rows are read by position from 0 to count-1, keeping the NameSort order, and the
         // columns are found by name, not by index.
         for( int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            CityModel item = new CityModel();
            item.setCityName(cursor.getString(cursor.getColumnIndex("CityName")) );
            item.setNameSort(cursor.getString(cursor.getColumnIndex("NameSort")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

	/**
	 * Ignores a null stream and any close failure, so the error caught during the copy is the one
	 * that gets printed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public void dbClose() {
		// The isOpen check makes a repeated dbClose call harmless.
		if (database.isOpen()) {
			database.close();
		}
	}
}
