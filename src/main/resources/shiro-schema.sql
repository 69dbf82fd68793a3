-- common-shiro-web: users, roles, permissions and their links, read by ShiroUserMapper (H2, MariaDB/MySQL)
CREATE TABLE sys_user (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(64) NOT NULL UNIQUE,
    password VARCHAR(32) NOT NULL,
    user_state INT NOT NULL DEFAULT 1
);

CREATE TABLE sys_role (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    sys_role_name VARCHAR(64) NOT NULL UNIQUE
);

CREATE TABLE sys_auth (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    sys_auth_permission VARCHAR(128) NOT NULL UNIQUE,
    permission_name VARCHAR(64)
);

CREATE TABLE sys_user_role (
    user_id INT NOT NULL,
    role_id INT NOT NULL,
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE sys_role_auth (
    role_id INT NOT NULL,
    auth_id INT NOT NULL,
    PRIMARY KEY (role_id, auth_id)
);
