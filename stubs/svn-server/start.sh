#!/usr/bin/env bash
# A real Subversion server for the repository jobs (package garrolix, display files, icons and
# bit names from /svn/...): Debian's apache2 with mod_dav_svn on a loopback port, reads open to
# all, writes for one user (basic auth). Installs the packages if missing, creates the repository
# from the sample tree beside this script, starts Apache with its own config. A running server is
# kept. Settings: SVN_PORT (8081), SVN_HOME (/tmp/jddd-svn), SVN_USER (jddd), SVN_PASSWORD (jddd-pw).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
port="${SVN_PORT:-8081}"
home="${SVN_HOME:-/tmp/jddd-svn}"
user="${SVN_USER:-jddd}"
password="${SVN_PASSWORD:-jddd-pw}"
url="http://localhost:$port/svn/jddd"
sudo=""
[ "$(id -u)" = 0 ] || { command -v sudo >/dev/null && sudo="sudo"; }

if [ ! -x /usr/sbin/apache2 ] || [ ! -f /usr/lib/apache2/modules/mod_dav_svn.so ] || ! command -v svnadmin >/dev/null; then
    $sudo apt-get update -qq
    $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq apache2 libapache2-mod-svn subversion >/dev/null
fi

mkdir -p "$home/run"
if [ ! -d "$home/repo" ]; then
    svnadmin create "$home/repo"
    svn import -q -m "Sample layout" "$here/repo" "file://$home/repo"
fi
htpasswd -cb "$home/htpasswd" "$user" "$password" 2>/dev/null
run_as=""
if [ "$(id -u)" = 0 ]; then
    run_as="User www-data
Group www-data"
    chown -R www-data:www-data "$home/repo"
fi

m=/usr/lib/apache2/modules
cat > "$home/httpd.conf" <<EOF
ServerName localhost
Listen localhost:$port
$run_as
PidFile $home/run/httpd.pid
DefaultRuntimeDir $home/run
ErrorLog $home/error.log
LoadModule mpm_event_module $m/mod_mpm_event.so
LoadModule authz_core_module $m/mod_authz_core.so
LoadModule authz_user_module $m/mod_authz_user.so
LoadModule authn_core_module $m/mod_authn_core.so
LoadModule authn_file_module $m/mod_authn_file.so
LoadModule auth_basic_module $m/mod_auth_basic.so
LoadModule dav_module $m/mod_dav.so
LoadModule dav_svn_module $m/mod_dav_svn.so
<Location /svn/jddd>
    DAV svn
    SVNPath $home/repo
    AuthType Basic
    AuthName "jddd"
    AuthUserFile $home/htpasswd
    <LimitExcept GET PROPFIND OPTIONS REPORT>
        Require valid-user
    </LimitExcept>
</Location>
EOF

if ! svn info --non-interactive "$url" >/dev/null 2>&1; then
    rm -f "$home/run/httpd.pid"
    /usr/sbin/apache2 -f "$home/httpd.conf" -k start
    for i in $(seq 50); do
        svn info --non-interactive "$url" >/dev/null 2>&1 && break
        sleep 0.2
    done
fi
svn info --non-interactive "$url" >/dev/null
[ -f "$home/jddd.properties" ] || printf 'svnRepository=%s\nsvnDirectory=/svn/PETRA/vac\nsvnName=%s\n' "$url" "$user" > "$home/jddd.properties"
echo "Repository: $url"
echo "User: $user"
echo "Password: $password"
echo "Settings: $home/jddd.properties (java -Djddd.settings=$home/jddd.properties ...)"
