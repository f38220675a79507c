package cn.ralledor.phone.gxapp.dataoperate;

import cn.ralledor.gxphone.MyApplication;

import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import java.util.List;

/**
 * <p>
 * 作用：用于数据库操作辅助
 * 
 *
 * @param <T>
 *            被操作的类型
 */
public class SqliteHanler<T> {

	private TASQLiteDatabasePool sqLiteDatabasePool;
	private TASQLiteDatabase sqLiteDatabase;
	private Class<T> claz;

	/**
	 * Each instance takes one database unit from the application pool and holds it until
	 * releaseSQLiteDatabase hands it back.
	 */
	public SqliteHanler(Class<T> claz) {
		this.claz = claz;
		this.sqLiteDatabasePool = MyApplication.getApplication().getSQLiteDatabasePool();
		// 取得一个数据库操作单元（相当于数据库链接）
		this.sqLiteDatabase = sqLiteDatabasePool.getSQLiteDatabase();

		// Table creation is skipped when the pool yields no unit. The other methods use
		// sqLiteDatabase without a null check.
		if (sqLiteDatabase != null && !sqLiteDatabase.hasTable(claz)) {
			// 如果不存在表则创建
			sqLiteDatabase.creatTable(claz);
		}
	}

	/**
	 * 描述 插入
	 * 
	 * @param entity
	 * @return
	 */
	public boolean insertData(T entity) {
		boolean result = false;
		// Only insert catches exceptions, reporting them as false. The other operations let
		// exceptions reach the caller.
		try {
			result = this.sqLiteDatabase.insert(entity);
		} catch (Exception e) {
			System.out.println("数据库插入异常：" + e.getMessage());
		}
		return result;
	}

	/**
	 * @param distinct
	 *            是否去重
	 * @param where
	 *            条件 例如：" body=? and createtime=? ",new String[]{ "body",
	 *            "createtime" }
	 * @param groupBy
	 *            分组
	 * @param having
	 * @param orderBy
	 *            排序
	 * @param limit
	 * @return
	 */
	public List<T> selectData(boolean distinct, String where, String groupBy, String having, String orderBy,
			String limit) {

		List<T> list = this.sqLiteDatabase.query(claz, distinct, where, groupBy, having, orderBy, limit);
		return list;
	}

	public boolean updateData(T entity, String where) {
		return this.sqLiteDatabase.update(entity, where);
	}

	public boolean deleteData(String where) {
		return this.sqLiteDatabase.delete(claz, where);
	}

	/**
	 * 释放数据库操作类
	 */
	public void releaseSQLiteDatabase() {
		// The reference is kept after release, so this instance should not be used afterwards.
		sqLiteDatabasePool.releaseSQLiteDatabase(sqLiteDatabase);
	}

	/**
	 * 删除实体对象数据
	 * 
	 * @param entity
	 * @return
	 */
	public boolean deleteObj(Object entity) {
		return this.sqLiteDatabase.delete(entity);
	}

	/**
	 * 清除表数据
	 * 
	 * @return
	 */
	public boolean clear() {
		// The result of dropTable is ignored. The return value reflects only the re-creation,
		// which rebuilds the table from claz.
		sqLiteDatabase.dropTable(claz);
		return sqLiteDatabase.creatTable(claz);
	}

}
