#!/bin/sh
# Replaces a real printer: starts CUPS with a cups-pdf queue "PDF" that writes each job as a PDF file.
# Usage: sh stubs/cups-pdf/start.sh   (as root or with sudo; safe to run again)
set -e
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
OUT=/tmp/cups-pdf
# libcups2: the JDK's printer lookup; cups-bsd: lpr, which the JDK runs to hand over a job
PKGS="cups printer-driver-cups-pdf libcups2 cups-bsd"
if ! S=$(dpkg-query -W -f='${Status}\n' $PKGS 2>/dev/null) || echo "$S" | grep -qv ' installed$'; then
    APT="$SUDO env DEBIAN_FRONTEND=noninteractive apt-get -y -q"
    $APT install --no-install-recommends $PKGS || { $APT update && $APT install --no-install-recommends $PKGS; }
fi
$SUDO sed -i "s|^#\?Out .*|Out $OUT/\${USER}|" /etc/cups/cups-pdf.conf
lpstat -r 2>/dev/null | grep -q 'is running' || { $SUDO cupsd; sleep 1; }
lpstat -p PDF >/dev/null 2>&1 || $SUDO lpadmin -p PDF -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
$SUDO cupsenable PDF && $SUDO cupsaccept PDF && $SUDO lpadmin -d PDF
lpstat -p PDF
echo "Printer PDF ready; PDFs land in $OUT/<user> (as root: $OUT/root)."
