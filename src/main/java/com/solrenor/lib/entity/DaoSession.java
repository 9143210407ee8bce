/*
 * Builds one session's DAOs. It copies each DAO config from the master's map and gives the copy an
 * identity scope of the chosen type. It then constructs the seven DAOs with this session and
 * registers each entity class with its DAO. Entities attached to the session reach related DAOs
 * through these getters, as Conversation does for its user list.
 */
package com.solrenor.lib.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

  private final DaoConfig conversationDaoConfig;
  private final DaoConfig conversationUserDaoConfig;
  private final DaoConfig groupDaoConfig;
  private final DaoConfig groupAdminDaoConfig;
  private final DaoConfig groupUserDaoConfig;
  private final DaoConfig messageDaoConfig;
  private final DaoConfig userDaoConfig;

  private final ConversationDao conversationDao;
  private final ConversationUserDao conversationUserDao;
  private final GroupDao groupDao;
  private final GroupAdminDao groupAdminDao;
  private final GroupUserDao groupUserDao;
  private final MessageDao messageDao;
  private final UserDao userDao;

  public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
      daoConfigMap) {
    super(db);

    // Cloning gives this session its own identity scope, so entity caches are not shared with
    // other sessions built from the same master map.
    conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
    conversationDaoConfig.initIdentityScope(type);

    conversationUserDaoConfig = daoConfigMap.get(ConversationUserDao.class).clone();
    conversationUserDaoConfig.initIdentityScope(type);

    groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
    groupDaoConfig.initIdentityScope(type);

    groupAdminDaoConfig = daoConfigMap.get(GroupAdminDao.class).clone();
    groupAdminDaoConfig.initIdentityScope(type);

    groupUserDaoConfig = daoConfigMap.get(GroupUserDao.class).clone();
    groupUserDaoConfig.initIdentityScope(type);

    messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
    messageDaoConfig.initIdentityScope(type);

    userDaoConfig = daoConfigMap.get(UserDao.class).clone();
    userDaoConfig.initIdentityScope(type);

    // The DAOs are built only after every config has its scope, because each DAO takes its config
    // in its constructor.
    conversationDao = new ConversationDao(conversationDaoConfig, this);
    conversationUserDao = new ConversationUserDao(conversationUserDaoConfig, this);
    groupDao = new GroupDao(groupDaoConfig, this);
    groupAdminDao = new GroupAdminDao(groupAdminDaoConfig, this);
    groupUserDao = new GroupUserDao(groupUserDaoConfig, this);
    messageDao = new MessageDao(messageDaoConfig, this);
    userDao = new UserDao(userDaoConfig, this);

    // Maps each entity class to its DAO so the session's generic insert, load and delete calls can
    // find the right DAO from an entity's class.
    registerDao(Conversation.class, conversationDao);
    registerDao(ConversationUser.class, conversationUserDao);
    registerDao(Group.class, groupDao);
    registerDao(GroupAdmin.class, groupAdminDao);
    registerDao(GroupUser.class, groupUserDao);
    registerDao(Message.class, messageDao);
    registerDao(User.class, userDao);
  }
    
  /**
   * After clearing, loads read fresh instances from the database instead of returning cached ones;
   * entities callers already hold are not changed.
   */
  public void clear() {
    conversationDaoConfig.clearIdentityScope();
    conversationUserDaoConfig.clearIdentityScope();
    groupDaoConfig.clearIdentityScope();
    groupAdminDaoConfig.clearIdentityScope();
    groupUserDaoConfig.clearIdentityScope();
    messageDaoConfig.clearIdentityScope();
    userDaoConfig.clearIdentityScope();
  }

  public ConversationDao getConversationDao() {
    return conversationDao;
  }

  public ConversationUserDao getConversationUserDao() {
    return conversationUserDao;
  }

  public GroupDao getGroupDao() {
    return groupDao;
  }

  public GroupAdminDao getGroupAdminDao() {
    return groupAdminDao;
  }

  public GroupUserDao getGroupUserDao() {
    return groupUserDao;
  }

  public MessageDao getMessageDao() {
    return messageDao;
  }

  public UserDao getUserDao() {
    return userDao;
  }

}
