-- Stand-in for the host: the host's own tables.
create table ZCSite (
	ID bigint not null primary key,
	Name varchar(100) not null,
	Language varchar(20),
	URL varchar(200),
	ConfigProps varchar(4000)
);

create table ZCCatalog (
	ID bigint not null primary key,
	SiteID bigint not null,
	Name varchar(100) not null,
	InnerCode varchar(200) not null
);

create table ZCMember (
	ID bigint not null primary key,
	UserName varchar(100) not null,
	Email varchar(100)
);

create table ZCMemberScoreLog (
	ID bigint auto_increment primary key,
	UserID bigint,
	SiteID bigint,
	Type varchar(50),
	TypeID bigint,
	AddTime datetime
);

create table ZDPrivilege (
	ID bigint auto_increment primary key,
	UserName varchar(100) not null,
	Priv varchar(200) not null
);

create table ZCBadWord (
	ID bigint auto_increment primary key,
	SiteID bigint not null,
	Word varchar(100) not null,
	Priority int not null
);

create table ZDMaxNo (
	NoType varchar(100) not null primary key,
	MaxValue bigint not null
);
