/*
 * Builds one greenDAO session over a database. For each of five entity types it clones the config
 * from the shared map, gives the copy an identity scope of the requested type, builds the DAO on
 * that copy and registers the DAO under its entity class. Because of the cloning, each session has
 * its own identity cache, so objects cached here are not shared with other sessions made from the
 * same config map. Callers reach DAOs through the getters, or through the inherited entity-based
 * methods that look up a DAO by the entity's class.
 */
package com.telrelix.huiworker.greendao;

import com.telrelix.huiworker.demo.db.ModelCheckRecodDetail;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. Each carries the identity scope that initIdentityScope
     * sets up and clear empties.
     */
    private final DaoConfig modelUserDaoConfig;
    private final DaoConfig modelOfflineEquipmentLineInfoDaoConfig;
    private final DaoConfig modelOfflineMaintainInfoDaoConfig;
    private final DaoConfig modelOfflinePatrolInfoDaoConfig;
    private final DaoConfig modelCheckRecodDetailDaoConfig;

    private final ModelUserDao modelUserDao;
    private final ModelOfflineEquipmentLineInfoDao modelOfflineEquipmentLineInfoDao;
    private final ModelOfflineMaintainInfoDao modelOfflineMaintainInfoDao;
    private final ModelOfflinePatrolInfoDao modelOfflinePatrolInfoDao;
    private final ModelCheckRecodDetailDao modelCheckRecodDetailDao;

    /**
     * daoConfigMap must hold an entry for each of the five DAO classes. A missing entry makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        modelUserDaoConfig = daoConfigMap.get(ModelUserDao.class).clone();
        modelUserDaoConfig.initIdentityScope(type);

        modelOfflineEquipmentLineInfoDaoConfig = daoConfigMap.get(ModelOfflineEquipmentLineInfoDao.class).clone();
        modelOfflineEquipmentLineInfoDaoConfig.initIdentityScope(type);

        modelOfflineMaintainInfoDaoConfig = daoConfigMap.get(ModelOfflineMaintainInfoDao.class).clone();
        modelOfflineMaintainInfoDaoConfig.initIdentityScope(type);

        modelOfflinePatrolInfoDaoConfig = daoConfigMap.get(ModelOfflinePatrolInfoDao.class).clone();
        modelOfflinePatrolInfoDaoConfig.initIdentityScope(type);

        modelCheckRecodDetailDaoConfig = daoConfigMap.get(ModelCheckRecodDetailDao.class).clone();
        modelCheckRecodDetailDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope. Each DAO is given
        // this session as well as its config.
        modelUserDao = new ModelUserDao(modelUserDaoConfig, this);
        modelOfflineEquipmentLineInfoDao = new ModelOfflineEquipmentLineInfoDao
                (modelOfflineEquipmentLineInfoDaoConfig, this);
        modelOfflineMaintainInfoDao = new ModelOfflineMaintainInfoDao(modelOfflineMaintainInfoDaoConfig, this);
        modelOfflinePatrolInfoDao = new ModelOfflinePatrolInfoDao(modelOfflinePatrolInfoDaoConfig, this);
        modelCheckRecodDetailDao = new ModelCheckRecodDetailDao(modelCheckRecodDetailDaoConfig, this);

        // registerDao maps each entity class to its DAO. This lets inherited calls such as
        // insert(entity) or delete(entity) pick the right DAO from the entity's runtime class.
        registerDao(ModelUser.class, modelUserDao);
        registerDao(ModelOfflineEquipmentLineInfo.class, modelOfflineEquipmentLineInfoDao);
        registerDao(ModelOfflineMaintainInfo.class, modelOfflineMaintainInfoDao);
        registerDao(ModelOfflinePatrolInfo.class, modelOfflinePatrolInfoDao);
        registerDao(ModelCheckRecodDetail.class, modelCheckRecodDetailDao);
    }

    /**
     * Drops cached entities from the identity scopes of the user, equipment line, maintain and
     * patrol configs. Later loads of those types then build fresh objects from the database
     * instead of returning cached ones.
     */
    public void clear() {
        modelUserDaoConfig.clearIdentityScope();
        modelOfflineEquipmentLineInfoDaoConfig.clearIdentityScope();
        modelOfflineMaintainInfoDaoConfig.clearIdentityScope();
        modelOfflinePatrolInfoDaoConfig.clearIdentityScope();
    }

    /**
     * The fields are final, so each getter returns the same DAO instance for the life of the
     * session.
     */
    public ModelUserDao getModelUserDao() {
        return modelUserDao;
    }

    public ModelOfflineEquipmentLineInfoDao getModelOfflineEquipmentLineInfoDao() {
        return modelOfflineEquipmentLineInfoDao;
    }

    public ModelOfflineMaintainInfoDao getModelOfflineMaintainInfoDao() {
        return modelOfflineMaintainInfoDao;
    }

    public ModelOfflinePatrolInfoDao getModelOfflinePatrolInfoDao() {
        return modelOfflinePatrolInfoDao;
    }
}
