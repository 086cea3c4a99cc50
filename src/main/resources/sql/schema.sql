-- The server's database on MariaDB: the tables the code reads and writes, with the rows of a
-- fresh install. Loading it again changes nothing that is there already:
--   mariadb -h 127.0.0.1 -u root < src/main/resources/sql/schema.sql
-- Table names are case-sensitive here (lower_case_table_names=0), as the code writes them.
-- Keys are handed out by the application (KeyIncrementorFactory), not by the database.

CREATE DATABASE IF NOT EXISTS nas CHARACTER SET utf8mb4;
USE nas;

-- The next key of each kind of row (KeyName, e.g. 'Device'); a kind without a row starts at 1.
CREATE TABLE IF NOT EXISTS RN_KEY_INCREMENTOR (
  KeyName VARCHAR(64) NOT NULL PRIMARY KEY,
  NextID INT NOT NULL
);

CREATE TABLE IF NOT EXISTS RN_DEVICE (
  DeviceID INT NOT NULL PRIMARY KEY,
  PrimaryIPAddress VARCHAR(64),
  PrimaryFQDN VARCHAR(255),
  HostName VARCHAR(255),
  DeviceName VARCHAR(255),
  SerialNumber VARCHAR(255),
  AssetTag VARCHAR(255),
  SoftwareVersion VARCHAR(255),
  FirmwareVersion VARCHAR(255),
  Vendor VARCHAR(255),
  Model VARCHAR(255),
  DeviceType VARCHAR(255),
  GeographicalLocation VARCHAR(255),
  Comments TEXT,
  CreateDate DATETIME,
  LastAccessAttemptDate DATETIME,
  LastAccessSuccessDate DATETIME,
  LastSnapshotDate DATETIME,
  LastAccessAttemptStatus VARCHAR(255),
  LastModifiedUserID INT,
  ExcludeFromPoll SMALLINT,
  AccessMethods VARCHAR(255),
  ModemNumber VARCHAR(255),
  ManagementStatus SMALLINT,
  FeedSource VARCHAR(255),
  LastImportDate DATETIME,
  ChangeEventData TEXT,
  MostRecentConfigID INT,
  LastConfigChangeUserID INT,
  DeviceCustom1 VARCHAR(255),
  DeviceCustom2 VARCHAR(255),
  DeviceCustom3 VARCHAR(255),
  DeviceCustom4 VARCHAR(255),
  DeviceCustom5 VARCHAR(255),
  DeviceCustom6 VARCHAR(255),
  LatestStartupRunningDiffer INT,
  LastRecordModifiedDate DATETIME,
  Memory BIGINT,
  FlashMemory BIGINT,
  TotalPorts INT,
  FreePorts INT,
  PutInServiceDate DATETIME,
  UnmanagedDate DATETIME,
  LatestSoftwareHistoryID INT,
  ROMVersion VARCHAR(255),
  Processor VARCHAR(255),
  LastConfigPolicyCheckedDate DATETIME,
  LastUsedAuthenticationID INT,
  LastSnapshotAttemptDate DATETIME,
  LastSnapshotSuccessDate DATETIME,
  LastSnapshotAttemptStatus VARCHAR(255),
  TicketNumber VARCHAR(255),
  PerformACLParsing SMALLINT,
  Uptime BIGINT,
  UptimeStoredDate DATETIME,
  PolicyInCompliance SMALLINT,
  PolicyImportance SMALLINT,
  SiteID INT,
  DeviceGroup1ID INT,
  DeviceGroup2ID INT,
  DeviceGroup3ID INT,
  LastTopologyDataUpdate DATETIME,
  HierarchyLayer INT,
  LastDuplexDataUpdate DATETIME,
  Contact VARCHAR(255),
  DuplexMismatchDetected SMALLINT,
  KEY rn_device_primaryip (PrimaryIPAddress)
);

-- The cores (servers) of the install; this server is the core distributed/core_id (1).
-- Status is a CoreStatus name (ActiveRunning, ActiveRunningNotasks).
CREATE TABLE IF NOT EXISTS RN_CORE (
  CoreID INT NOT NULL PRIMARY KEY,
  Name VARCHAR(255) NOT NULL,
  DatabaseIdentifier VARCHAR(255),
  CoreHostname VARCHAR(255),
  CoreRMIPort INT,
  DatabaseHostname VARCHAR(255),
  DatabasePort INT,
  IsMasterDef SMALLINT,
  TimezoneOffset INT,
  Status VARCHAR(64),
  ReplicationAdminUser VARCHAR(255),
  ReplicationPassword VARCHAR(255),
  Comments TEXT,
  LastModifiedDate DATETIME,
  RealmName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS RN_SITE (
  SiteID INT NOT NULL PRIMARY KEY,
  Name VARCHAR(255) NOT NULL,
  OwningCoreID INT,
  ManagingCoreID INT,
  Comments TEXT,
  RealmName VARCHAR(255),
  DeviceGroupID INT,
  LastModifiedDate DATETIME
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_GROUP (
  DeviceGroupID INT NOT NULL PRIMARY KEY,
  DeviceGroupName VARCHAR(255) NOT NULL,
  CreateDate DATETIME,
  Comments TEXT,
  ManagerUserID INT,
  Shared INT,
  ParentDeviceGroupID INT,
  IsParent INT,
  LastModifiedDate DATETIME,
  DeviceViewID INT,
  RealmName VARCHAR(255),
  ManagingCoreID INT,
  IsPolicyScope SMALLINT,
  DynamicFilter TEXT,
  IsDynamic SMALLINT
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_GROUP_DEVICE_MAP (
  DeviceGroupID INT NOT NULL,
  DeviceID INT NOT NULL,
  CONSTRAINT rn_dev_grp_dev_map_pk PRIMARY KEY (DeviceGroupID, DeviceID)
);

CREATE TABLE IF NOT EXISTS RN_DRIVER_LOOKUP (
  DriverLookupID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  BaseModelName VARCHAR(255),
  DriverName VARCHAR(255),
  IsLookupSkipped SMALLINT,
  LastModifiedDate DATETIME,
  DeviceFamilyName VARCHAR(255),
  KEY rn_driver_lookup_deviceid (DeviceID)
);

CREATE TABLE IF NOT EXISTS RN_IP (
  IpID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  IpValue VARCHAR(64) NOT NULL,
  IpType SMALLINT,
  RealmName VARCHAR(255),
  CONSTRAINT rn_ip_value_deviceid_uniq UNIQUE (IpValue, DeviceID)
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_VTP (
  DeviceVTPID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  DomainName VARCHAR(255),
  VTPVersion VARCHAR(64),
  ConfigurationVersion SMALLINT,
  MaxVLANNumber INT,
  CurrentVLANNumber INT,
  OperatingMode VARCHAR(64),
  PruningMode VARCHAR(64),
  VTPTrapsGeneration VARCHAR(64),
  LastModifiedUserID INT,
  LastModifiedDate DATETIME,
  Description TEXT
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_DATA (
  DeviceDataID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  DeviceAccessLogID INT,
  BlockType VARCHAR(64),
  BlockFormat SMALLINT,
  DataBlock LONGTEXT,
  CreateDate DATETIME,
  KEY rn_device_data_deviceid (DeviceID)
);

CREATE TABLE IF NOT EXISTS RN_METADATA_FIELD (
  FieldID INT NOT NULL PRIMARY KEY,
  FieldName VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS RN_METADATA (
  MetadataID INT NOT NULL PRIMARY KEY,
  AssociatedTableID INT NOT NULL,
  FieldID INT NOT NULL,
  Data TEXT
);

CREATE TABLE IF NOT EXISTS RN_USER (
  UserID INT NOT NULL PRIMARY KEY,
  UserName VARCHAR(255) NOT NULL,
  FirstName VARCHAR(255),
  LastName VARCHAR(255),
  UserPassword VARCHAR(255),
  EmailAddress VARCHAR(255),
  CreateDate DATETIME,
  TimeZone VARCHAR(64),
  RequiredUser SMALLINT,
  PrivilegeLevel SMALLINT,
  AAAUserName VARCHAR(255),
  AAAPassword VARCHAR(255),
  UseAAALoginForProxy SMALLINT,
  UserCustom1 VARCHAR(255),
  UserCustom2 VARCHAR(255),
  UserCustom3 VARCHAR(255),
  UserCustom4 VARCHAR(255),
  UserCustom5 VARCHAR(255),
  UserCustom6 VARCHAR(255),
  Comments TEXT,
  LastLoginDate DATETIME,
  DistinguishedName VARCHAR(255),
  Status SMALLINT,
  TicketNumber VARCHAR(255),
  AllowFailover SMALLINT,
  LastModifiedDate DATETIME,
  PasswordLastModifiedDate DATETIME,
  PasswordOption INT,
  SiteID INT,
  DeviceGroup1ID INT,
  DeviceGroup2ID INT,
  DeviceGroup3ID INT,
  CONSTRAINT rn_user_username UNIQUE (UserName)
);

CREATE TABLE IF NOT EXISTS RN_USER_GROUP (
  UserGroupID INT NOT NULL PRIMARY KEY,
  UserGroupName VARCHAR(255) NOT NULL,
  DistinguishedName VARCHAR(255),
  CreateDate DATETIME,
  Comments TEXT,
  Description TEXT,
  Required INT,
  LastModifiedDate DATETIME,
  SiteID INT,
  DeviceGroup1ID INT,
  DeviceGroup2ID INT,
  DeviceGroup3ID INT,
  CONSTRAINT rn_user_groupname_uniq UNIQUE (UserGroupName)
);

CREATE TABLE IF NOT EXISTS RN_USER_GROUP_USER_MAP (
  UserGroupID INT NOT NULL,
  UserID INT NOT NULL,
  CONSTRAINT rn_usr_grp_usr_map_pk PRIMARY KEY (UserGroupID, UserID)
);

CREATE TABLE IF NOT EXISTS RN_PASSWORD_HISTORY (
  PasswordHistoryID INT NOT NULL PRIMARY KEY,
  UserID INT NOT NULL,
  Password VARCHAR(255),
  ModifiedDate DATETIME,
  ModifiedUserID INT
);

-- A fresh install (ids as util.Constants names them): this server's core, the default site, the
-- inventory root group, the built-in user groups, and the administrator "admin" (password
-- "admin", hashed as util.PasswordHash does) in the administrators group.
INSERT IGNORE INTO RN_DEVICE_GROUP (DeviceGroupID, DeviceGroupName, CreateDate, Shared, ParentDeviceGroupID, IsParent, LastModifiedDate)
  VALUES (1, 'Inventory', NOW(), 1, NULL, 1, NOW());
INSERT IGNORE INTO RN_CORE (CoreID, Name, DatabaseIdentifier, CoreHostname, CoreRMIPort, DatabaseHostname, DatabasePort, IsMasterDef, TimezoneOffset, Status, LastModifiedDate, RealmName)
  VALUES (1, 'Local Core', 'nas', '127.0.0.1', 1099, '127.0.0.1', 3306, 1, 0, 'ActiveRunning', NOW(), 'Default Realm');
INSERT IGNORE INTO RN_SITE (SiteID, Name, OwningCoreID, ManagingCoreID, RealmName, DeviceGroupID, LastModifiedDate)
  VALUES (1, 'Default Site', 1, 1, 'Default Realm', 1, NOW());
INSERT IGNORE INTO RN_USER_GROUP (UserGroupID, UserGroupName, CreateDate, Required, LastModifiedDate) VALUES
  (1, 'Administrators', NOW(), 1, NOW()),
  (2, 'All Sites Users', NOW(), 1, NOW()),
  (3, 'Power Users', NOW(), 1, NOW());
INSERT IGNORE INTO RN_USER (UserID, UserName, UserPassword, CreateDate, RequiredUser, LastModifiedDate, PasswordLastModifiedDate, PasswordOption, SiteID)
  VALUES (1, 'admin', '0DPiKuNIrrVmD8IUCuw1hQxNqZc=', NOW(), 1, NOW(), NOW(), 0, 1);
INSERT IGNORE INTO RN_USER_GROUP_USER_MAP (UserGroupID, UserID) VALUES (1, 1);
INSERT IGNORE INTO RN_KEY_INCREMENTOR (KeyName, NextID) VALUES
  ('Core', 2), ('Site', 2), ('DeviceGroup', 2), ('UserGroup', 4), ('User', 2);

-- --- permissions ---
-- Roles, held by user groups (security.UserGroupPermissions). RoleType and GrantedResources (a list
-- as AbstractRoleVO marshals it, "|a|b|"): COMMAND, the permission matrix actions it grants;
-- MDP, the device groups whose devices it may modify; SCRIPT, the scripts it may run; VIEW, a view
-- (1 to 3: the column DeviceGroup<view>ID) then the partitions of that view it may see. Role 1
-- (Constants.ADMINISTRATOR_ROLE_ID) grants everything.
CREATE TABLE IF NOT EXISTS RN_ROLE (
  RoleID INT NOT NULL PRIMARY KEY,
  RoleName VARCHAR(255) NOT NULL,
  RoleType VARCHAR(16) NOT NULL,
  GrantedResources TEXT,
  CONSTRAINT rn_role_rolename_uniq UNIQUE (RoleName)
);

CREATE TABLE IF NOT EXISTS RN_USER_GROUP_ROLE_MAP (
  UserGroupID INT NOT NULL,
  RoleID INT NOT NULL,
  CONSTRAINT rn_usr_grp_role_map_pk PRIMARY KEY (UserGroupID, RoleID)
);

-- The administrators hold the administrator role; "operator" (password "operator", in All Sites
-- Users) may only look at the inventory; "siteuser" (password "siteuser", in Default Site Users)
-- may look at the devices of the default site's partition only. The Inventory group is that
-- partition, in view 1.
INSERT IGNORE INTO RN_ROLE (RoleID, RoleName, RoleType, GrantedResources) VALUES
  (1, 'Administrator', 'COMMAND', ''),
  (2, 'Read Only', 'COMMAND', '|View Device|View Device Configuration|View Session|View User|View Device Group|View Task|'),
  (3, 'Default Site View', 'VIEW', '|1|1|');
INSERT IGNORE INTO RN_USER_GROUP (UserGroupID, UserGroupName, CreateDate, Required, LastModifiedDate)
  VALUES (4, 'Default Site Users', NOW(), 0, NOW());
INSERT IGNORE INTO RN_USER_GROUP_ROLE_MAP (UserGroupID, RoleID) VALUES (1, 1), (2, 2), (4, 2), (4, 3);
INSERT IGNORE INTO RN_USER (UserID, UserName, UserPassword, CreateDate, RequiredUser, LastModifiedDate, PasswordLastModifiedDate, PasswordOption, SiteID, DeviceGroup1ID) VALUES
  (2, 'operator', '/pbdOXVqxBt0KDqSkmUtNm1zkx8=', NOW(), 0, NOW(), NOW(), 0, 1, 1),
  (3, 'siteuser', 'tk7HEH6Wo7SKT6+3FHCgiGnJ6dA=', NOW(), 0, NOW(), NOW(), 0, 1, 1);
INSERT IGNORE INTO RN_USER_GROUP_USER_MAP (UserGroupID, UserID) VALUES (2, 2), (4, 3);
UPDATE RN_DEVICE_GROUP SET DeviceViewID = 1 WHERE DeviceGroupID = 1 AND DeviceViewID IS NULL;
INSERT INTO RN_KEY_INCREMENTOR (KeyName, NextID) VALUES ('User', 4), ('UserGroup', 5), ('Role', 4)
  ON DUPLICATE KEY UPDATE NextID = GREATEST(NextID, VALUES(NextID));

-- --- proxy ---
-- The sessions users hold on devices through the SSH proxy (bean InterceptorLogManagement):
-- SessionType telnet or ssh, SessionData what the device sent (or why it could not be reached),
-- Status 0 open, 1 closed, 2 the device could not be reached; and each line typed in a session.
CREATE TABLE IF NOT EXISTS RN_INTERCEPTOR_LOG (
  InterceptorLogID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  UserID INT NOT NULL,
  StartDate DATETIME NOT NULL,
  EndDate DATETIME,
  SessionType VARCHAR(16),
  SessionData MEDIUMTEXT,
  Status SMALLINT
);

CREATE TABLE IF NOT EXISTS RN_INTERCEPTOR_LOG_COMMAND (
  InterceptorLogCommandID INT NOT NULL PRIMARY KEY,
  InterceptorLogID INT NOT NULL,
  CreateDate DATETIME NOT NULL,
  Command TEXT
);
