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
  ExcludeFromPoll SMALLINT NOT NULL DEFAULT 0,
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
  LastModifiedDate DATETIME DEFAULT CURRENT_TIMESTAMP,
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
  CONSTRAINT rn_dev_grp_dev_map_pk PRIMARY KEY (DeviceGroupID, DeviceID),
  FOREIGN KEY (DeviceID) REFERENCES RN_DEVICE (DeviceID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS RN_DRIVER_LOOKUP (
  DriverLookupID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  BaseModelName VARCHAR(255),
  DriverName VARCHAR(255),
  IsLookupSkipped SMALLINT,
  LastModifiedDate DATETIME,
  DeviceFamilyName VARCHAR(255),
  KEY rn_driver_lookup_deviceid (DeviceID),
  FOREIGN KEY (DeviceID) REFERENCES RN_DEVICE (DeviceID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS RN_IP (
  IpID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  IpValue VARCHAR(64) NOT NULL,
  IpType SMALLINT,
  RealmName VARCHAR(255),
  CONSTRAINT rn_ip_value_deviceid_uniq UNIQUE (IpValue, DeviceID),
  FOREIGN KEY (DeviceID) REFERENCES RN_DEVICE (DeviceID) ON DELETE CASCADE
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

-- Each access to a device (a snapshot, a session, a change), with the data blocks taken then.
CREATE TABLE IF NOT EXISTS RN_DEVICE_ACCESS_LOG (
  DeviceAccessLogID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  DisplayName VARCHAR(255),
  ActionTaken VARCHAR(255),
  AccessTrigger VARCHAR(255),
  CreateDate DATETIME,
  CreateUserID INT,
  InterceptorLogID INT,
  Comments TEXT,
  NoPrune SMALLINT,
  ExternalChangeRequestID VARCHAR(255),
  ChangeEventData TEXT,
  DeviceDataCustom1 VARCHAR(255),
  DeviceDataCustom2 VARCHAR(255),
  DeviceDataCustom3 VARCHAR(255),
  DeviceDataCustom4 VARCHAR(255),
  DeviceDataCustom5 VARCHAR(255),
  DeviceDataCustom6 VARCHAR(255),
  LastModifiedDate DATETIME,
  KEY rn_device_access_log_deviceid (DeviceID)
);

-- The credentials a device is reached with; those without a DeviceID are the defaults.
CREATE TABLE IF NOT EXISTS RN_DEVICE_AUTHENTICATION (
  DeviceAuthID INT NOT NULL PRIMARY KEY,
  DeviceID INT,
  LocalUserName VARCHAR(255),
  AccessVariables TEXT,
  ConnectionMethods VARCHAR(255),
  ReadCommunityString VARCHAR(255),
  WriteCommunityString VARCHAR(255),
  ChangeUserID INT,
  KEY rn_device_auth_deviceid (DeviceID)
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

-- --- securid ---
-- The SecurID software tokens of the users (UserManagement.putSecurIDToken; the columns of
-- persistence.SecurIDTokenCMP): one row per user and token serial number. The server fills it from
-- the token file once, at its start (securid.TokenMigration).
CREATE TABLE IF NOT EXISTS RN_SECURID_TOKEN (
  SecurIDTokenID INT NOT NULL PRIMARY KEY,
  UserID INT NOT NULL,
  SecurIDUsername VARCHAR(255),
  SerialNumber VARCHAR(64) NOT NULL,
  PIN VARCHAR(255),
  Password VARCHAR(255),
  LastModifiedDate DATETIME,
  CONSTRAINT rn_securid_token_user_sn UNIQUE (UserID, SerialNumber)
);
INSERT IGNORE INTO RN_KEY_INCREMENTOR (KeyName, NextID) VALUES ('SecurIDToken', 1);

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

-- --- device inventory ---
-- The device views: view N is the partition column DeviceGroup<N>ID; AppliesTo is a bit set
-- (1 devices and device groups, 2 users and user groups). View 1 is the site view: each site's
-- partition (RN_SITE.DeviceGroupID) is a device group of the view, the default site's is the
-- Inventory group.
CREATE TABLE IF NOT EXISTS RN_DEVICE_VIEW (
  DeviceViewID INT NOT NULL PRIMARY KEY,
  ViewName VARCHAR(255) NOT NULL,
  Enabled SMALLINT,
  DefaultDeviceGroupID INT,
  Description TEXT,
  LastModifiedDate DATETIME,
  AppliesTo INT,
  CONSTRAINT rn_device_view_name UNIQUE (ViewName)
);
INSERT IGNORE INTO RN_DEVICE_VIEW (DeviceViewID, ViewName, Enabled, DefaultDeviceGroupID, LastModifiedDate, AppliesTo)
  VALUES (1, 'Site', 1, 1, NOW(), 3);

-- RN_IP: the port of a console address; RN_METADATA_FIELD: the table whose rows the field
-- describes (e.g. RN_DEVICE); RN_DEVICE_DATA: the data block a block was taken from.
ALTER TABLE RN_IP ADD COLUMN IF NOT EXISTS Port INT;
ALTER TABLE RN_METADATA_FIELD ADD COLUMN IF NOT EXISTS TableName VARCHAR(64);
ALTER TABLE RN_DEVICE_DATA ADD COLUMN IF NOT EXISTS SourceDeviceDataID INT;

-- CreatedBy: 1 by a user, 2 by the inventory; RelationshipTypeID 0 is parent and child.
CREATE TABLE IF NOT EXISTS RN_DEVICE_RELATIONSHIP (
  DeviceRelationshipID INT NOT NULL PRIMARY KEY,
  RelationshipTypeID INT NOT NULL,
  OriginatingDeviceID INT NOT NULL,
  DestinationDeviceID INT NOT NULL,
  CreatedBy SMALLINT,
  LastModifiedDate DATETIME
);

-- The address and device credentials last used to reach a device.
CREATE TABLE IF NOT EXISTS RN_DEVICE_LAST_USED (
  DeviceLastUsedID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  Protocol VARCHAR(64),
  IpID INT,
  DeviceAuthID INT,
  LastModifiedDate DATETIME
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_SOFTWARE_HISTORY (
  DeviceSoftwareHistoryID INT NOT NULL PRIMARY KEY,
  DeviceID INT,
  PreviousHistoryID INT,
  ChangeDate DATETIME,
  ChangeUserID INT,
  HowChanged INT,
  VersionBeforeDeploy VARCHAR(255),
  VersionAfterDeploy VARCHAR(255),
  ImageSetName VARCHAR(255),
  ImageName VARCHAR(255),
  ImageID INT,
  Compliance INT,
  LastModifiedDate DATETIME
);

-- Software compliance levels, and the level each device is at.
CREATE TABLE IF NOT EXISTS RN_DEVICE_SOFTWARE_COMPLIANCE (
  DeviceSoftwareComplianceID INT NOT NULL PRIMARY KEY,
  Version VARCHAR(255),
  Model VARCHAR(255),
  Compliance INT,
  Comments TEXT,
  Driver VARCHAR(255),
  ConfigText TEXT,
  Importance SMALLINT,
  Name VARCHAR(255),
  Solution TEXT,
  CVE VARCHAR(255),
  VendorAdvisoryURL VARCHAR(255),
  VendorSolutionURL VARCHAR(255),
  DisclosureDate DATETIME,
  Precedence SMALLINT,
  IsActive SMALLINT,
  LastModifiedDate DATETIME,
  FilenamePattern VARCHAR(255),
  SiteID INT
);
CREATE TABLE IF NOT EXISTS RN_DEVICE_SW_COMPLIANCE (
  DeviceID INT NOT NULL,
  DeviceSoftwareComplianceID INT NOT NULL,
  PRIMARY KEY (DeviceID, DeviceSoftwareComplianceID)
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_RESERVATION (
  DeviceReservationID INT NOT NULL PRIMARY KEY,
  TaskID INT,
  DeviceID INT,
  DeviceGroupID INT,
  LastModifiedDate DATETIME
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_TOPOLOGY_DATA (
  DeviceTopologyDataID INT NOT NULL PRIMARY KEY,
  DeviceID INT NOT NULL,
  DevicePortID INT,
  LastUpdated DATETIME,
  FirstSeen DATETIME,
  LastSeen DATETIME,
  TopologyDataType VARCHAR(64),
  Data VARCHAR(255),
  RemoteDeviceID INT,
  RemoteDevicePortID INT,
  RemoteSasServerID BIGINT,
  RemoteSasServerInterfaceID BIGINT,
  CrossReferenceTopologyDataID INT
);

-- The modules (cards) seen in devices; a module keeps its row when its device goes.
CREATE TABLE IF NOT EXISTS RN_DEVICE_MODULE (
  DeviceModuleID INT NOT NULL PRIMARY KEY,
  DeviceID INT
);

CREATE TABLE IF NOT EXISTS RN_DEVICE_VLAN_INFO (
  DeviceVlanInfoID INT NOT NULL PRIMARY KEY,
  VlanID INT,
  DeviceID INT NOT NULL,
  VlanName VARCHAR(255),
  VlanType VARCHAR(64),
  VlanPrivate VARCHAR(64),
  Mtu INT,
  VlanStatus VARCHAR(64),
  LastModifiedUserID INT,
  LastModifiedDate DATETIME,
  Description TEXT
);

-- --- tasks and events ---
-- The scheduled tasks (ScheduleTaskManagement; the scheduler runs the pending ones that are due)
-- and the event log (service.EventManager). Status is a service.TaskStatus code.
CREATE TABLE IF NOT EXISTS RN_SCHEDULE_TASK (
  ScheduleTaskID INT NOT NULL PRIMARY KEY,
  ParentTaskID INT,
  DeviceID INT,
  DeviceGroupID INT,
  DeviceDataID INT,
  CoreID INT,
  ResultConfigID INT,
  TaskUserID INT,
  TaskType VARCHAR(255) NOT NULL,
  TaskName VARCHAR(255),
  TaskData MEDIUMTEXT,
  Comments TEXT,
  Result MEDIUMTEXT,
  Status INT NOT NULL,
  Priority INT,
  CreateDate DATETIME,
  ScheduleDate DATETIME,
  StartDate DATETIME,
  CompleteDate DATETIME,
  Duration INT,
  RetryCount SMALLINT,
  RetryInterval SMALLINT,
  RepeatType INT,
  RepeatInterval INT,
  RepeatWeekday VARCHAR(64),
  Expensive SMALLINT,
  SubTask SMALLINT,
  TaskCustom1 VARCHAR(255),
  TaskCustom2 VARCHAR(255),
  TaskCustom3 VARCHAR(255),
  TaskCustom4 VARCHAR(255),
  TaskCustom5 VARCHAR(255),
  TaskCustom6 VARCHAR(255),
  KEY rn_schedule_task_status (Status, ScheduleDate)
);

CREATE TABLE IF NOT EXISTS RN_EVENT (
  EventID INT NOT NULL PRIMARY KEY,
  EventUserID INT,
  EventDeviceID INT,
  EventType VARCHAR(255) NOT NULL,
  EventDate DATETIME,
  EventClass SMALLINT,
  EventTaskID INT,
  EventText TEXT,
  EventData MEDIUMTEXT,
  ConfigPolicyID INT,
  TicketNumber VARCHAR(255),
  Importance SMALLINT,
  LastModifiedDate DATETIME,
  SiteID INT,
  KEY rn_event_taskid (EventTaskID)
);
-- --- agents ---
-- The named custom fields of a table (appserver.CustomDataManagementEJB): FieldName names the
-- column ColumnName (e.g. DeviceCustom1) of TableName; the commands' -customname options and
-- their output use the name. The desktop integration agent keeps a device's ticket in TicketId.
CREATE TABLE IF NOT EXISTS RN_CUSTOM_DATA (
  CustomDataID INT NOT NULL PRIMARY KEY,
  TableName VARCHAR(64) NOT NULL,
  ColumnName VARCHAR(64) NOT NULL,
  FieldName VARCHAR(255) NOT NULL,
  FieldLabel VARCHAR(255),
  FieldValues TEXT,
  Flags INT,
  InUse INT,
  LastModifiedDate DATETIME
);
INSERT IGNORE INTO RN_CUSTOM_DATA (CustomDataID, TableName, ColumnName, FieldName, FieldLabel, Flags, InUse, LastModifiedDate)
  VALUES (1, 'RN_DEVICE', 'DeviceCustom1', 'TicketId', 'Ticket ID', 0, 1, NOW());

-- --- user profiles ---
-- A user's own named settings (UserManagement.lookupUserProfileByUserID), e.g. clientHost, the
-- host his desktop integration agent runs on: INSERT INTO RN_USER_PROFILE VALUES (1, 'clientHost', '127.0.0.1');
CREATE TABLE IF NOT EXISTS RN_USER_PROFILE (
  UserID INT NOT NULL,
  AttributeName VARCHAR(64) NOT NULL,
  AttributeValue VARCHAR(255),
  PRIMARY KEY (UserID, AttributeName)
);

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

-- --- satellites ---
-- The satellites (appserver.SatelliteManagementEJB): gateways to the devices of a realm. Status
-- is Constants.TRUE (1) or FALSE (0).
CREATE TABLE IF NOT EXISTS RN_SATELLITE (
  SatelliteID INT NOT NULL PRIMARY KEY,
  SatelliteName VARCHAR(255) NOT NULL,
  SatelliteRealmID INT,
  Gateway VARCHAR(255),
  GWAddress VARCHAR(255),
  Status SMALLINT,
  LastModifiedDate DATETIME
);

-- --- command scripts ---
-- The command scripts (custom actions; appserver.CustomScriptManagementEJB, the columns of
-- persistence.CustomScriptCMP) and the drivers each is for (persistence.CustomScriptDriverCMP).
CREATE TABLE IF NOT EXISTS RN_CUSTOM_SCRIPT (
  CustomScriptID INT NOT NULL PRIMARY KEY,
  Name VARCHAR(255) NOT NULL,
  Description TEXT,
  Parameters TEXT,
  ScriptType SMALLINT,
  ScriptMode VARCHAR(255),
  Script MEDIUMTEXT,
  CreateUserID INT,
  LastModifyUserID INT,
  CreateDate DATETIME,
  LastModifyDate DATETIME,
  VariableData TEXT,
  TaskType VARCHAR(255),
  SiteID INT
);

CREATE TABLE IF NOT EXISTS RN_CUSTOM_SCRIPT_DRIVER (
  CustomScriptDriverID INT NOT NULL PRIMARY KEY,
  CustomScriptID INT NOT NULL,
  DriverName VARCHAR(255) NOT NULL,
  UNIQUE KEY rn_custom_script_driver_name (CustomScriptID, DriverName)
);
