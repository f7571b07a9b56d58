-- Stand-in for the host: sample data for the started host.
insert into ZCSite (ID, Name, Language, URL, ConfigProps) values (1, '示例站点', 'zh-cn', '/', 'MessageTimesLimit=d|1|50');
insert into ZCCatalog (ID, SiteID, Name, InnerCode) values (1, 1, '新闻', '000001');
insert into ZCMember (ID, UserName, Email) values (1, 'alice', 'alice@example.com');
insert into ZCMember (ID, UserName, Email) values (2, 'bob', 'bob@example.com');
insert into ZCBadWord (SiteID, Word, Priority) values (1, 'badword', 1);
