-- example users, all with the password 123456 (stored as its MD5)
INSERT INTO sys_user (id, username, password, user_state) VALUES
    (1, 'admin', 'e10adc3949ba59abbe56e057f20f883e', 1),
    (2, 'user', 'e10adc3949ba59abbe56e057f20f883e', 1),
    (3, 'inactive', 'e10adc3949ba59abbe56e057f20f883e', 0),
    (4, 'disabled', 'e10adc3949ba59abbe56e057f20f883e', -1);
INSERT INTO sys_role (id, sys_role_name) VALUES (1, 'admin'), (2, 'test');
INSERT INTO sys_auth (id, sys_auth_permission, permission_name) VALUES
    (1, 'user:view', 'view users'),
    (2, 'user:edit', 'edit users');
INSERT INTO sys_user_role (user_id, role_id) VALUES (1, 1), (2, 2);
INSERT INTO sys_role_auth (role_id, auth_id) VALUES (1, 1), (1, 2), (2, 1);
