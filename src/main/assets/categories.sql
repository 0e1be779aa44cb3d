INSERT INTO KAIXINCATEGORY VALUES ('爱奇艺', 'com.qiyi.video', 13, 0);
INSERT INTO KAIXINCATEGORY VALUES ('腾讯视频', 'com.tencent.qqlive', 13, 0);
INSERT INTO KAIXINCATEGORY VALUES ('QQ音乐', 'com.tencent.qqmusic', 8, 0);
INSERT INTO KAIXINCATEGORY VALUES ('文件管理', 'com.android.rockchip', 8, 0);
INSERT INTO KAIXINCATEGORY VALUES ('愤怒的小鸟', 'com.rovio.angrybirds', 3, 0);
INSERT INTO KAIXINCATEGORY VALUES ('植物大战僵尸', 'com.popcap.pvz', 3, 0);
